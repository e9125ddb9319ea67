/*
 * Supplies a CommonRecyclerViewForActivity with items and holders; returned holders must extend
 * BaseViewHolder, since binding casts them.
 */
package com.android.commonlib.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public interface RecyclerCallback {
    RecyclerView.ViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType);

    void loadItems(List<RecyclerItem> list);
}

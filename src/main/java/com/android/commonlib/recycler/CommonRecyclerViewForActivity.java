/*
 * A vertical list that keeps its own item list and asks a RecyclerCallback for both the items and
 * the holders. reloadData refills that list and refreshes the adapter, and the adapter reads the
 * same list for counts, view types and binding.
 */
package com.android.commonlib.recycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.commonlib.recycler.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的条目和 holder 都由 RecyclerCallback 提供;所在的 Context 必须是 Activity
 */
public class CommonRecyclerViewForActivity extends RecyclerView {
    /**
     * Owned by this view; the callback only appends to it inside reloadData.
     */
    private final List<RecyclerItem> items = new ArrayList<RecyclerItem>();
    private RecyclerCallback callback;

    public CommonRecyclerViewForActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Each item's type is passed back to createViewHolder as viewType.
                return items.get(position).getViewType();
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The cast throws ClassCastException when the view was inflated with a Context
                // that is not an Activity.
                return callback.createViewHolder((Activity) getContext(), parent, viewType);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                ((BaseViewHolder) holder).bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setCallback(RecyclerCallback callback) {
        this.callback = callback;
    }

    /**
     * 清空后重新向 callback 要条目
     */
    public void reloadData() {
        // Clearing first means a null callback leaves the list empty and the view blank.
        items.clear();
        if (callback != null) {
            callback.loadItems(items);
        }
        getAdapter().notifyDataSetChanged();
    }
}

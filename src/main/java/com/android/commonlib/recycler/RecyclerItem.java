/*
 * Each row's getViewType picks which holder createViewHolder builds for it.
 */
package com.android.commonlib.recycler;

public interface RecyclerItem {
    int getViewType();
}

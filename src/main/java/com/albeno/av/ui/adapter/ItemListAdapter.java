/*
 * Feeds a RecyclerView from a list of RecyclerItem. Each item's own view type picks the row
 * layout, and only type 1 maps to the ignore-list row with an ItemViewHolder. Binding hands the
 * item to the holder's bind. Positions outside the list give the default view type or a null item.
 */
package com.albeno.av.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.commonlib.recycler.RecyclerItem;
import com.android.commonlib.recycler.holder.BaseViewHolder;
import com.albeno.av.R;
import com.albeno.av.ui.holder.ItemViewHolder;

import java.util.List;

public final class ItemListAdapter extends RecyclerView.Adapter {
    public List<RecyclerItem> items;
    private Context context;
    public ItemListAdapter(Context context, List<RecyclerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemViewType(int position) {
        // For a position outside the list, or a null list, the default view type is returned.
        return items != null && position >= 0 && position < items.size() ?
                items.get(position).getViewType() : super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        RecyclerView.ViewHolder vh = null;
        Context context = viewGroup.getContext();
        // Only view type 1 maps to a layout and a holder.
        switch (viewType) {
            case 1:
                v = View.inflate(context, R.layout.layout_ignore_list_item, null);
                break;
        }

        switch (viewType) {
            case 1:
                vh = new ItemViewHolder(context, v);
                break;
        }
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RecyclerItem item = null;
        // An out-of-range position leaves the item null, and bind receives null.
        if (items != null && position >= 0 && position < items.size()) {
            item = items.get(position);
        }
        if (viewHolder != null) {
            ((BaseViewHolder) viewHolder).bind(item);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }
}

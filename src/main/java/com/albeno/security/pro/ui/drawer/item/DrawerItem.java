/*
 * Data for one drawer row: type doubles as the view type that picks layout and holder, and the
 * listener runs on every tap of that row.
 */
package com.albeno.security.pro.ui.drawer.item;

import com.android.commonlib.recycler.RecyclerItem;
import com.albeno.security.pro.ui.drawer.holder.BaseDrawerItemHolder.ItemClickListener;

public final class DrawerItem implements RecyclerItem {
    public int type;
    public int iconRes;
    public CharSequence title;
    public ItemClickListener clickListener;

    public DrawerItem(int type, ItemClickListener listener) {
        this.type = type;
        clickListener = listener;
    }

    @Override
    public int getViewType() {
        return type;
    }
}

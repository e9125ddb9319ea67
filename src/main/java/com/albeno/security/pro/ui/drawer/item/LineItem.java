/*
 * Divider entry whose view type 0 selects the line layout and LineHolder.
 */
package com.albeno.security.pro.ui.drawer.item;

import com.android.commonlib.recycler.RecyclerItem;

public final class LineItem implements RecyclerItem {
    @Override
    public int getViewType() {
        return 0;
    }
}

/*
 * A recycler row that holds one threat's info, its group and a selection flag; every instance
 * reports view type 1.
 */
package com.albeno.av.ui.item;

import com.android.commonlib.recycler.RecyclerItem;
import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.ui.holder.ItemViewHolder;

public final class AvInfoItem implements RecyclerItem {
	public ItemViewHolder.VirusGroup virusGroup;

	public AvInfo info;

	public boolean checked;

	@Override
	public final int getViewType() {
		return 1;
	}
}

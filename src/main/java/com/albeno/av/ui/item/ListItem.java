/*
 * A recycler row with two shapes, chosen by constructor: a title with a subtitle reports view type
 * 1, and a title with a string list reports type 2. The field that a constructor does not set
 * stays null. type is public, so changing it later changes the view type returned.
 */
package com.albeno.av.ui.item;

import com.android.commonlib.recycler.RecyclerItem;

import java.util.List;

public final class ListItem implements RecyclerItem {
	public int type;

	public String title;

	public String subtitle;

	public List<String> items;

	public ItemCallback callback;

	public ListItem(String title, String subtitle, ItemCallback callback) {
		this.type = 1;
		this.title = title;
		this.subtitle = subtitle;
		this.callback = callback;
	}

	public ListItem(String title, List<String> items, ItemCallback callback) {
		this.type = 2;
		this.title = title;
		this.items = items;
		this.callback = callback;
	}

	@Override
	public final int getViewType() {
		return type;
	}

	public interface ItemCallback {
		void run();
	}
}

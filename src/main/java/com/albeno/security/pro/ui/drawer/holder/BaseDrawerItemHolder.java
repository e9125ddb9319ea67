/*
 * Common base for the drawer's feature rows. bind stores the DrawerItem, sets this holder as the
 * row's click listener and fills the icon, title and red dot from overridable hooks. Subclasses
 * override getIconRes and getTitle with fixed resources and may override shouldShowRedDot. They
 * extend onClick and call super first, so the item's listener, the drawer's debounced refresh,
 * fires before their own action.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseViewHolder;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.drawer.item.DrawerItem;

public class BaseDrawerItemHolder extends BaseViewHolder implements View.OnClickListener {
    protected Context context;
    protected Activity activity;
    private DrawerItem item;
    private ImageView iconView;
    private TextView titleView;
    private View redDotView;

    public BaseDrawerItemHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // Application context for preferences, stats and services; the activity itself is kept for
        // starting screens and reading strings.
        this.context = activity.getApplicationContext();
        iconView = (ImageView) itemView.findViewById(R.id.drawer_item_img);
        titleView = (TextView) itemView.findViewById(R.id.drawer_item_title);
        redDotView = itemView.findViewById(R.id.drawer_item_red_dot);
    }

    @Override
    public void bind(Object o) {
        // Anything other than a DrawerItem is ignored, leaving the row unbound and without a click
        // listener.
        if (o != null && o instanceof DrawerItem) {
            if (itemView != null) {
                itemView.setOnClickListener(this);
            }
            item = (DrawerItem) o;
            if (iconView != null) {
                iconView.setImageResource(getIconRes());
            }
            if (titleView != null) {
                titleView.setText(getTitle());
            }
            refreshRedDot();
        }
    }

    protected final void refreshRedDot() {
        if (redDotView != null) {
            redDotView.setVisibility(shouldShowRedDot() ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean shouldShowRedDot() {
        return false;
    }


    /**
     * Fallbacks before bind: 0 for the icon and an empty title.
     */
    protected int getIconRes() {
        return item != null ? item.iconRes : 0;
    }


    protected CharSequence getTitle() {
        return item != null ? item.title : "";
    }

    /**
     * Returns an empty string rather than failing when no activity or resources are present.
     */
    protected final String getString(int resid) {
        if (activity != null) {
            Resources res = activity.getResources();
            if (res != null) {
                return res.getString(resid);
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        if (item != null && item.clickListener != null) {
            item.clickListener.onItemClick();
        }
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}

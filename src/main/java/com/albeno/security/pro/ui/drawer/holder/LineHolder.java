/*
 * Holder for the divider row; bind does nothing because the row carries no data.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.view.View;

import com.android.commonlib.recycler.holder.BaseViewHolder;

public final class LineHolder extends BaseViewHolder {
    public LineHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object o) {

    }
}

/*
 * Shows one row of the ignore list. bind copies an AvInfoItem's name, virus name and checked flag
 * into the row. A tap flips that flag on the item object itself, so the choice survives when the
 * row is recycled and bound again.
 */
package com.albeno.av.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseViewHolder;
import com.albeno.av.R;
import com.albeno.av.ui.item.AvInfoItem;

/**
 * 忽略列表的一行,点击勾选或取消
 */
public final class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {
    private final Context context;
    private final TextView titleText;
    private final TextView virusText;
    private final CheckBox checkBox;
    private AvInfoItem item;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleText = itemView.findViewById(R.id.ignore_item_title);
        virusText = itemView.findViewById(R.id.ignore_item_virus);
        checkBox = itemView.findViewById(R.id.ignore_item_checkbox);
        // The listener is on the whole row, not on the CheckBox, so every tap goes through
        // onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object o) {
        // Any other object is ignored, and the row keeps the item it showed before.
        if (o instanceof AvInfoItem) {
            item = (AvInfoItem) o;
            titleText.setText(item.info.name);
            virusText.setText(item.info.virusName);
            // Only DANGER gets the danger color; RISK gets the risk color.
            virusText.setTextColor(context.getResources().getColor(item.virusGroup == VirusGroup.DANGER
                    ? R.color.av_ignore_danger : R.color.av_ignore_risk));
            checkBox.setChecked(item.checked);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind do nothing.
        if (item != null) {
            item.checked = !item.checked;
            checkBox.setChecked(item.checked);
        }
    }

    public enum VirusGroup {
        DANGER, RISK
    }
}

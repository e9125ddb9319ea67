/*
 * An ImageView that draws the platform checkbox drawable for its state; setChecked updates the
 * public field and the image together, and the view starts unchecked.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只显示勾选状态的图片,点击由外部处理
 */
public class RegularCheckBox extends ImageView {
    public boolean checked;

    public RegularCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }
}

/*
 * Calling jumpDrawablesToCurrentState after setChecked ends the running thumb transition at once,
 * so the new state shows without animating.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关;setChecked 带动画,setCheckedImmediately 直接到位
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}

package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zcw.togglebutton.ToggleButton;

/**
 * The app's on/off switch, as its layouts name it: the ToggleButton switch.
 */
public class ToggleButtonWidget extends ToggleButton {
    public ToggleButtonWidget(Context context) {
        super(context);
    }

    public ToggleButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

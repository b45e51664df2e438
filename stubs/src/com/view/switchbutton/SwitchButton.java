/*
 * Stand-in for the SwitchButton widget library: an on/off switch built on the platform's
 * CompoundButton (setChecked, isChecked, setOnCheckedChangeListener and toggling on click).
 */
package com.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

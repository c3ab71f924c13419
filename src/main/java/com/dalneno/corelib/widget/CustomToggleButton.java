/*
 * A ToggleButton whose setCheckSilent flips the checked state without firing the stored change
 * listener.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class CustomToggleButton extends ToggleButton {

    /**
     * Copy of the listener given to setOnCheckedChangeListener, needed to restore it after a
     * silent change.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckSilent(boolean isCheck) {
        // With the listener removed, setChecked changes the state quietly; the saved listener,
        // possibly null, is then put back.
        super.setOnCheckedChangeListener(null);
        setChecked(isCheck);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

}

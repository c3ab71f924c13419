/*
 * A CheckBox that keeps its change listener so that setCheckSilent can change the checked state
 * without notifying it.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CustomCheckBox extends CheckBox {

    /**
     * Kept here because the superclass offers no way to read back its listener.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckSilent(boolean isCheck) {
        // Detaching the listener first stops setChecked from calling it; afterwards the saved
        // listener, even a null one, is put back.
        super.setOnCheckedChangeListener(null);
        setChecked(isCheck);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

}

/*
 * Image toggle that stores an integer state and shows the female switch image for state 0 and the
 * male one for any other value.
 */
package com.ralrazo.UI.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrazo.UI.R;

public class DetailSliderImageView extends ImageView {

    /**
     * Starts at 0 without setting an image; only setState changes the drawable.
     */
    private int state;

    public DetailSliderImageView(Context context) {
        super(context);
    }

    public DetailSliderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSliderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
        if (0 == state) {
            setImageResource(R.drawable.sex_switch_female);
        } else {
            setImageResource(R.drawable.sex_switch_male);
        }
    }
}

/*
 * An ImageView that acts as a two-state switch: each click toggles the checked flag, which swaps
 * between a checked drawable and an unchecked one. The custom listener is notified only when the
 * value actually changes, not when the same state is set again.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.ralrazo.UI.R;

public class CheckImageView extends ImageView implements View.OnClickListener, Checkable {

    public CheckImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private boolean checked = false;

    private void init(Context context, AttributeSet attrs) {
        setOnClickListener(this);
        // The field initializer has already run, so this sets false and loads the unchecked
        // drawable; no listener can be registered yet, so nothing is notified.
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // The old value is kept so that the drawable is refreshed on every call while the listener
        // fires only on a real change, e.g. false to true but not true to true.
        boolean state = isChecked();
        this.checked = checked;
        if(isChecked()) {
            this.setImageResource(R.drawable.more_chk_checked_bg_slide);
        } else {
            this.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }
        if(state != isChecked()) {
            if(listener != null) {
                listener.onCheckedChanged2(CheckImageView.this, isChecked());
            }
        }
    }

    public CheckImageView.OnCheckedChangeListener getOnCheckedChangeListener() {
        return listener;
    }

    private OnCheckedChangeListener listener;
    public void setOnCheckedChangeListener(CheckImageView.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged2(CheckImageView imgView, boolean checked);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }
}

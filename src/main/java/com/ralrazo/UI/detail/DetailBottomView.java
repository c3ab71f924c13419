/*
 * Compound footer view that inflates the detail_bottom layout into itself and exposes setters for
 * its two text fields and for its height together with the divider's.
 */
package com.ralrazo.UI.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class DetailBottomView extends LinearLayout {

    private Context context;
    private TextView tomorrowText;
    private TextView acquiredText;
    private ImageView divider;

    public DetailBottomView(Context context) {
        super(context);
        init(context);
    }

    public DetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor funnels here, so the child views exist as soon as construction returns and
     * the setters can be used.
     */
    private void init(Context context) {
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout.
        LayoutInflater.from(this.context).inflate(R.layout.detail_bottom, this);
        this.divider = (ImageView) this.findViewById(R.id.img_detail_divider);
        this.tomorrowText = (TextView) this.findViewById(R.id.txt_detail_tomorrow);
        this.acquiredText = (TextView) this.findViewById(R.id.txt_detail_acquired);
    }

    public void setTomorrow(String text) {
        this.tomorrowText.setText(text);
    }

    public void setAcquired(String text) {
        this.acquiredText.setText(text);
    }

    public void setHeight(int height) {
        // getLayoutParams returns null until layout params are assigned, usually by adding the
        // view to a parent, so call this only after the view is placed in a layout. The divider
        // gets the same height so it spans the whole bar.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = height;
        this.setLayoutParams(params);
        
        ViewGroup.LayoutParams dividerParams = this.divider.getLayoutParams();
        dividerParams.height = height;
        this.divider.setLayoutParams(dividerParams);
    }
}

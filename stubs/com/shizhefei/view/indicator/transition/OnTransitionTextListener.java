// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which no
// registry serves: only what the weather detail screen calls.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

/** Colours a tab's text between the unselected and selected colour. */
public abstract class OnTransitionTextListener {
    private int selectedColor;
    private int unselectedColor;

    /** The text of this tab. */
    public abstract TextView getTextView(View tabItemView, int position);

    public OnTransitionTextListener setColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        return this;
    }

    /** Offset 1 is the selected tab, 0 an unselected one. */
    public void onTransition(View tabItemView, int position, float offset) {
        TextView text = getTextView(tabItemView, position);
        if (text != null) {
            // The library blends between the two colours by offset; this stub switches at 0.5.
            text.setTextColor(offset >= 0.5f ? selectedColor : unselectedColor);
        }
    }
}

// Stand-in for the obfuscated copy of the shizhefei ViewPagerIndicator library that the app carries
// (com.shizhefei.view.indicator): only what the weather detail screen calls.
package com.shizhefei.view.indicator.a;

import android.view.View;
import android.widget.TextView;

/** OnTransitionTextListener: colours a tab's text between the unselected and selected colour. */
public abstract class a_2 {
    private int selectedColor;
    private int unselectedColor;

    /** getTextView: the text of this tab. */
    public abstract TextView a(View tabItemView, int position);

    /** setColor(selected, unselected). */
    public a_2 a(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        return this;
    }

    /** onTransition: offset 1 is the selected tab, 0 an unselected one. */
    public void a(View tabItemView, int position, float offset) {
        TextView text = a(tabItemView, position);
        if (text != null) {
            text.setTextColor(offset >= 0.5f ? selectedColor : unselectedColor);
        }
    }
}

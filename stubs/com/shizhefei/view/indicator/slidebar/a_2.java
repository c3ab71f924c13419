// Stand-in for the obfuscated copy of the shizhefei ViewPagerIndicator library that the app carries
// (com.shizhefei.view.indicator): only what the weather detail screen calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

/** DrawableBar: the drawable under the selected tab. */
public class a_2 {
    public final int drawable;

    public a_2(Context context, int drawable) {
        this.drawable = drawable;
    }
}

// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which no
// registry serves: only what the weather detail screen calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

/** The drawable under the selected tab. */
public class DrawableBar {
    public final int drawable;

    /**
     * This stub ignores the context and keeps only the resource id.
     */
    public DrawableBar(Context context, int drawable) {
        this.drawable = drawable;
    }
}

// Stand-in for LazyViewPager, a ViewPager variant that the app expects in the support-library
// package (it is not part of the Android support library, and no package registry serves it).
// A lazy pager builds as few neighbouring pages as it can; the stand-in is the support ViewPager,
// which keeps one page on each side of the current one, the fewest it allows.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

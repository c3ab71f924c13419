// Stand-in for the obfuscated copy of the shizhefei ViewPagerIndicator library that the app carries
// (com.shizhefei.view.indicator): only what the weather detail screen calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports its scrolling (a_2 = the scroll-changed listener). */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface a_2 {
        void a(int l, int t, int oldl, int oldt);
    }

    private a_2 scrollListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set_onScrollChangedListen(a_2 listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.a(l, t, oldl, oldt);
        }
    }
}

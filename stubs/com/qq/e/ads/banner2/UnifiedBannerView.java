// Stand-in for the Tencent GDT (广点通 / 优量汇) ad SDK: a banner ad view.
// Only the members the King weather program calls. No ad server is reachable, so every load
// ends in onNoAD and the view stays empty.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    /** Error code of the stand-in: no ad to fill the slot. */
    public static final int NO_AD = 5004;

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        // onNoAD runs inside loadAD; the GDT SDK answers later, after a request.
        listener.onNoAD(new AdError(NO_AD, "no ad"));
    }

    public void destroy() {
        removeAllViews();
    }
}

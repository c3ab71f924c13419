// Stand-in for the Tencent GDT (广点通 / 优量汇) ad SDK: native express (information flow) ads.
// Only the members the King weather program calls. No ad server is reachable, so every load
// ends in onNoAD and nothing is shown.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    /** Error code of the stand-in: no ad to fill the slot. */
    public static final int NO_AD = 5004;

    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        // onNoAD runs inside loadAD, whatever the count; the GDT SDK answers later, after a
        // request.
        listener.onNoAD(new AdError(NO_AD, "no ad"));
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adViews);

        void onNoAD(AdError error);
    }
}

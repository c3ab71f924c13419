// Stand-in for the Tencent GDT (广点通 / 优量汇) ad SDK: banner callbacks. Only the members the King weather program calls.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();
}

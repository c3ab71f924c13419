// Stand-in for the Tencent GDT (广点通 / 优量汇) ad SDK: one rendered native express ad. Only the members the King weather program calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Draws nothing, unlike the GDT SDK.
     */
    public void render() {
    }
}

/*
 * Fills a list of LinearLayouts with full-width, auto-height native ads from a single request, one
 * ad per layout. The request asks for as many ads as there are layouts. The callback pairs layouts
 * and ads by index and renders each ad, while a failure empties and hides every layout in the
 * list.
 */
package com.king.ec.weather.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.king.ec.weather.ad.util.Constants;
import com.king.ec.weather.ad.util.Logger;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 左图右字信息流广告（广点通），每个 LinearLayout 放一条；没有广告时把它们隐藏
 */
public class InformationLeftFlowHelper {

    private static final String TAG = "InformationLeftFlowHelper";
    private Context mContext;

    private InformationLeftFlowHelper(Context context) {
        mContext = context;
    }

    public static InformationLeftFlowHelper create(Context context) {
        return new InformationLeftFlowHelper(context);
    }

    public void showInfoLeftAd(List<LinearLayout> layouts, Activity activity) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD ad = new NativeExpressAD(activity, adSize, Constants.TencentAppId, Constants.Tencent_INFO_FLOW_LEFT_ID,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adViews) {
                        // Stops at the shorter list. With 3 layouts and 2 ads, layouts 0 and 1 get
                        // ads and layout 2 keeps its old content and visibility.
                        for (int i = 0; i < layouts.size() && i < adViews.size(); i++) {
                            LinearLayout layout = layouts.get(i);
                            layout.removeAllViews();
                            layout.addView(adViews.get(i));
                            layout.setVisibility(View.VISIBLE);
                            adViews.get(i).render();
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Logger.outPut(TAG, error.getErrorCode() + " " + error.getErrorMsg());
                        for (LinearLayout layout : layouts) {
                            layout.removeAllViews();
                            layout.setVisibility(View.GONE);
                        }
                    }
                });
        // The count requested is layouts.size() at call time, so 3 layouts request 3 ads and an
        // empty list requests 0.
        ad.loadAD(layouts.size());
    }
}

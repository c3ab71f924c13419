/*
 * Requests one native express ad of a given size. When it arrives, the container's content is
 * replaced with it, the container is made visible and the ad is rendered; on failure the container
 * is emptied and hidden. Every create call returns a new helper and every showInfoAd call sends a
 * new request, so results arrive later on the callback and touch only the container passed in.
 */
package com.king.ec.weather.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.king.ec.weather.ad.util.Constants;
import com.king.ec.weather.ad.util.Logger;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 信息流广告（广点通 两图），放进一个 FrameLayout；没有广告时把它隐藏
 */
public class InformationFlowHelper {

    private static final String TAG = "InformationFlowHelper";
    private Context mContext;

    private InformationFlowHelper(Context context) {
        mContext = context;
    }

    public static InformationFlowHelper create(Context context) {
        return new InformationFlowHelper(context);
    }

    /**
     * @param widthDp  广告宽度 dp
     * @param heightDp 广告高度 dp，0 表示由广告决定
     */
    public void showInfoAd(FrameLayout container, int widthDp, int heightDp, Activity activity) {
        // A height of 0 becomes AUTO_HEIGHT. For example, (340, 0) asks for an ad 340 dp wide and
        // lets the ad choose its height; any other value is used as given.
        ADSize adSize = new ADSize(widthDp, heightDp == 0 ? ADSize.AUTO_HEIGHT : heightDp);
        NativeExpressAD ad = new NativeExpressAD(activity, adSize, Constants.TencentAppId, Constants.Tencent_INFO_FLOW_ID,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adViews) {
                        container.removeAllViews();
                        // Only one ad is requested, so only the first view is used.
                        NativeExpressADView adView = adViews.get(0);
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                        adView.render();
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Logger.outPut(TAG, error.getErrorCode() + " " + error.getErrorMsg());
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                });
        ad.loadAD(1);
    }
}

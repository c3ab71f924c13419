/*
 * Drives a splash ad for one slot: it checks preconditions, requests an ad config, and inflates
 * the splash layout into the caller's container. loadAd hands an item to the first registered
 * platform that accepts it. Platforms report back through tempAdListener, which forwards to the
 * user's listener and falls through to the next queued item when one fails. Once an ad is shown,
 * tempAdListener starts a countdown that sends a dismiss after adConfig.dt seconds unless the user
 * taps it sooner.
 */
package com.dalneno.adSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;
import com.google.gson.Gson;

public class SplashAD extends BaseAD {

    private AdPlatform currentPlatformAdProcessor;
    private Activity context;
    private ViewGroup adRootView;
    private ViewGroup adView;
    private Object currentAdItem;

    public SplashAD(final Activity context, final AdListener adListener, final ViewGroup adRootView, String adSlotId) {

        // If either check fails, the constructor returns before any field is set or any request is
        // made.
        if(!processPermission(context,adListener)){return;}
        if(!checkNetwork(context,adListener)){return;}

        this.context = context;
        this.adRootView = adRootView;
        this.userAdListener = adListener;
        init(context);
        RequestManager.getInstance().init(context);

        new AdRequest().requestAd(context, new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean isSuccess, String msg, RequestResult adConfig) {
                // A failed request, or one without itemsList, ends in a failure to the user;
                // otherwise the config is stored before onAdConfigRequestSuccess reads it.
                if(!isSuccess||adConfig.itemsList==null){
                        userAdListener.onAdFailed("request ad config fail");
                        return;
                    }
                SplashAD.this.adConfig =adConfig;
                onAdConfigRequestSuccess();
            }
        },0,adSlotId,adRootView.getWidth(),adRootView.getHeight());

    }


    private void init(Context context) {
        adLoadStartTime = System.currentTimeMillis();
        loadAdTimeout = false;
        adConfig = null;
        // With attachToRoot true, inflate returns the root, so adView is adRootView itself, now
        // holding the splash layout; adRootView must therefore be assigned before init runs.
        adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.splash_ad_layout, adRootView, true);

        // Order matters here, because loadAd picks the first platform whose isThisTypeAd accepts
        // the item.
        adPlatforms.add(new DalnenoAdPlatform());
        adPlatforms.add(new PartnerAdPlatform());
        adPlatforms.add(new ThirdPartyAdPlatform());
        adPlatforms.add(new ExternalAdPlatform());

    }


    private AdListener tempAdListener =new AdListener() {
        @Override
        public void onAdPresent() {
            // A platform that presents after loadAdTimeout is set is treated as a failure rather
            // than a success.
            if(loadAdTimeout){
                userAdListener.onAdFailed("load ad time out");
                return;
            }
            loadAdTimeoutHandler.removeMessages(0);

            if(currentPlatformAdProcessor.isNeedShowSplashCountdownView()){
                showCutDownView();
            }
            currentPlatformAdProcessor.reportOnShow(context,currentPlatformAdProcessor.getAdShowUrls(currentAdItem));
            userAdListener.onAdPresent();
        }

        @Override
        public void onAdDismissed() {
            userAdListener.onAdDismissed();
        }

        @Override
        public void onAdFailed(String msg) {
            if(loadAdTimeout){
                userAdListener.onAdFailed(msg);
                return;
            }

            // Items are polled until one finds a platform. If that platform later fails
            // asynchronously, it calls back here for the next item.
            while (adQueue.size()!=0){
                if(loadAd(adQueue.poll())){
                    break;
                }
            }
        }

        @Override
        public void onAdClick() {
            userAdListener.onAdClick();
        }


        @Override
        public boolean onDalnenoAdClickCallBack(String clickUrl, Object extFields) {
            return userAdListener.onDalnenoAdClickCallBack(clickUrl,extFields);
        }
    };

    @Override
    protected boolean loadAd(Object adItem) {
        // Returns true as soon as the item is handed over, not when it is shown; the outcome
        // arrives later through tempAdListener.
        if(adPlatforms!=null&&adPlatforms.size()>0){

            for(AdPlatform adPlatform:adPlatforms){
                if(adPlatform.isThisTypeAd(adItem)){
                    currentPlatformAdProcessor =adPlatform;
                    currentAdItem=adItem;
                    Log.e("xxx","show splash ad");
                    Log.e("xxx",new Gson().toJson(adItem));
                    adPlatform.showSplashAd(context,adItem,adRootView,adView,tempAdListener);
                    return true;
                }
            }
            return false;

        }else{
            return false;
        }


    }


    private void showCutDownView(){
        // With dt 3, the label shows 3 and a message carrying 2 is posted for one second later,
        // then 1, then 0, which dismisses, giving three seconds. A dt of zero or less shows no
        // countdown.
        if(adConfig.dt>0){
            ((TextView) adView.findViewById(R.id.time)).setText("" + adConfig.dt);
            adView.findViewById(R.id.countdown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing pending messages stops the timed dismiss, so this tap yields a
                    // single onAdDismissed.
                    cutDownHandler.removeMessages(0);
                    userAdListener.onAdDismissed();
                }
            });
            adView.findViewById(R.id.countdown).setVisibility(View.VISIBLE);
            cutDownHandler.sendMessageDelayed(cutDownHandler.obtainMessage(0, new Integer(adConfig.dt-1)),1000);
        }
    }

    /**
     * Overriding dispatchMessage handles every message whatever its what value, so each message's
     * obj must be an Integer.
     */
    private Handler cutDownHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            Integer cutDownTime= (Integer) msg.obj;
            if(cutDownTime>0){
                ((TextView) adView.findViewById(R.id.time)).setText(""+cutDownTime);
                cutDownHandler.sendMessageDelayed(cutDownHandler.obtainMessage(0, new Integer(cutDownTime-1)),1000);
            }else{
                userAdListener.onAdDismissed();
            }

        }
    };




}

/*
 * Renders ads whose item is a DalnenoAdSubItem into splash and banner layouts, and turns taps on
 * them into click tracking plus an action. Both show methods need a first screenshot URL, which
 * they load as a bitmap with Glide. Only after the bitmap arrives do they wire the touch and click
 * listeners and call onAdPresent; every failure path reports through onAdFailed instead. A tap
 * records its down position in a field shared by both views. onDalnenoAdClick then reports the
 * click, lets the host handle it, and otherwise opens an installed app, a deep link, a web page or
 * an APK download.
 */
package com.dalneno.adSdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalneno.adSdk.adAction.DeepLinkLauncher;
import com.dalneno.adSdk.adAction.InstallReporter;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;

import java.util.ArrayList;

public class DalnenoAdPlatform extends AdPlatform {


    /**
     * Holds the x and y of the last ACTION_DOWN on whichever ad view this instance wired, in that
     * view's coordinates, and the click handlers build the reported Point from it. It stays at 0,0
     * until a touch arrives, and a splash and a banner shown by the same instance overwrite each
     * other's values.
     */
    private float[] lastTouchDownXY=new float[2] ;

    @Override
    public boolean isThisTypeAd(Object adItem) {
        return adItem != null && adItem instanceof RequestResult.DalnenoAdItem.DalnenoAdSubItem;
    }

    @Override
    public boolean isNeedShowSplashCountdownView() {
        return true;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object adItem) {
        // Casts without checking, so callers must first get true from isThisTypeAd; any other item
        // type throws ClassCastException.
        return ((RequestResult.DalnenoAdItem.DalnenoAdSubItem) adItem).imptrackUrls;
    }

    @Override
    public void showSplashAd(final Activity activity, Object adItem, ViewGroup adRootView, final ViewGroup adView, final AdListener adListener) {
        final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem= (RequestResult.DalnenoAdItem.DalnenoAdSubItem) adItem;
        // At least one screenshot with a non-empty src is required and only the first is used;
        // otherwise the listener gets a failure at once and the views are left untouched.
        if(dalnenoAdItem.screenshots.size()>0&&!TextUtils.isEmpty(dalnenoAdItem.screenshots.get(0).src)){

            // The source mark is written before the image loads so that onResourceReady can decide
            // the label's visibility from whether this text is non-empty.
            if(!TextUtils.isEmpty(dalnenoAdItem.adSourceMark)){
                ((TextView) adView.findViewById(R.id.tv_ad_source)).setText(dalnenoAdItem.adSourceMark);
            }

            // Glide delivers the bitmap asynchronously, and everything that makes the ad tappable
            // is deferred to this callback, so a view whose image never loaded cannot report a
            // click.
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    ((ImageView) adView.findViewById(R.id.splash_ad_img)).setImageBitmap(resource);
                    if (((TextView) adView.findViewById(R.id.tv_ad_source)).getText().length() > 0) {
                        adView.findViewById(R.id.lv_ad_source).setVisibility(View.VISIBLE);
                    }

                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs; this listener only captures the down point for the
                    // click that follows.
                    adView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
                                lastTouchDownXY[0]=event.getX();
                                lastTouchDownXY[1]=event.getY();
                            }
                            return false;
                        }
                    });

                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDalnenoAdClick(activity,dalnenoAdItem,adListener, new Point((int)lastTouchDownXY[0],(int)lastTouchDownXY[1]));
                        }
                    });
                    // onAdPresent fires only after the image and both listeners are in place.
                    adListener.onAdPresent();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // Every load failure is reported with this message, not only a timeout.
                    adListener.onAdFailed("load dalneno ad img timeout");
                }
            };

            // A finishing or destroyed activity gets no Glide request and is reported as a failure
            // instead.
            if (!isDestroy(activity)) {
                Glide.with(activity).asBitmap().load(dalnenoAdItem.screenshots.get(0).src).into(simpleTarget);
            } else {
                adListener.onAdFailed("activity is destroyed");
            }
        } else {
            adListener.onAdFailed("dalneno ad img url is empty");
        }

    }

    public static boolean isDestroy(Activity activity){
        // isDestroyed exists only from API 17, so on older devices only the null and isFinishing
        // checks apply.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }


    private void onDalnenoAdClick(Context context, RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem, AdListener adListener, Point touchXy){
        // The click is reported first, whatever the host decides below.
        reportOnClick(context,dalnenoAdItem.ctrackUrls,touchXy);
        // A true return means the host took over the click, so the built-in action is skipped;
        // onAdClick is still called at the end either way.
        if(!adListener.onDalnenoAdClickCallBack(dalnenoAdItem.clickUrl,dalnenoAdItem.extFields)){

            // When actionName is 12, the app named by packageName is opened; if it is absent or
            // has no launch intent, clickUrl is downloaded as an APK.
            if(dalnenoAdItem.actionName == 12){
                if (!jumpToApp(context,dalnenoAdItem.packageName)){
                    startDownloadExecute(dalnenoAdItem.clickUrl,context,dalnenoAdItem);
                }
            }else if(!TextUtils.isEmpty(dalnenoAdItem.deepLink)){

                // If the deep link cannot be launched, the click falls back to the same in-app web
                // view used when there is no deep link at all.
                if (!DeepLinkLauncher.launch(context, dalnenoAdItem.deepLink)) {
                    Intent intent=new Intent(context, WebViewActivityForJS.class);
                    Log.e("xxx","dalnenoAdItem.clickUrl "+dalnenoAdItem.integrationType);
                    intent.putExtra("URL", dalnenoAdItem.clickUrl);
                    context.startActivity(intent);
                }
            } else {
                Intent intent=new Intent(context, WebViewActivityForJS.class);
                Log.e("xxx","dalnenoAdItem.clickUrl "+dalnenoAdItem.integrationType);
                intent.putExtra("URL", dalnenoAdItem.clickUrl);
                context.startActivity(intent);
            }
        }

        adListener.onAdClick();
    }

    /**
     * Returns true only when the package manager yields a launch intent and it was started; an
     * empty name, or an app without a launcher entry, returns false.
     */
    private boolean jumpToApp(Context context,String packageName){
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void showBannerAd(final Activity activity, Object adItem, final ViewGroup rootView, final ViewGroup adView, final AdListener adListener) {
        Log.e("xxx","showBannerAd Dalneno");
        final RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem= (RequestResult.DalnenoAdItem.DalnenoAdSubItem) adItem;
        if(dalnenoAdItem.screenshots.size()>0&&!TextUtils.isEmpty(dalnenoAdItem.screenshots.get(0).src)){

            if(!TextUtils.isEmpty(dalnenoAdItem.adSourceMark)){
                ((TextView) adView.findViewById(R.id.tv_ad_source)).setText(dalnenoAdItem.adSourceMark);
            }

            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    rootView.removeAllViews();
                    // Any earlier banner is removed first, and the ad view is added with layout
                    // params derived from the bitmap's width and height, so the banner follows the
                    // image's size.
                    rootView.addView(adView,getBannerViewLayoutParams(activity, resource.getWidth(),resource.getHeight()));
                    // The image becomes the background rather than an ImageView source, so it
                    // stretches to whatever size the layout gives.
                    adView.setBackground(new BitmapDrawable(resource));
                    if (((TextView) adView.findViewById(R.id.tv_ad_source)).getText().length() > 0) {
                        adView.findViewById(R.id.lv_ad_source).setVisibility(View.VISIBLE);
                    }
                    adView.findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
                    adView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing hides the whole root container and does not notify the
                            // listener.
                            rootView.setVisibility(View.GONE);
                        }
                    });

                    adView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
                                lastTouchDownXY[0]=event.getX();
                                lastTouchDownXY[1]=event.getY();
                            }
                            return false;
                        }
                    });

                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDalnenoAdClick(activity,dalnenoAdItem,adListener,new Point((int)lastTouchDownXY[0],(int)lastTouchDownXY[1]));
                        }
                    });
                    adListener.onAdPresent();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    adListener.onAdFailed("load dalneno ad img timeout");
                }
            };

            if (!isDestroy(activity)) {
                Log.e("xxx","url "+dalnenoAdItem.screenshots.get(0).src);
                Glide.with(activity).asBitmap().load(dalnenoAdItem.screenshots.get(0).src).into(simpleTarget);
            } else {
                adListener.onAdFailed("activity is destroyed");
            }
        } else {
            adListener.onAdFailed("dalneno ad img url is empty");
        }
    }


    @Override
    public void onDestroy() {

    }


    /**
     * 下载apk
     *
     * @param url
     */
    public static void startDownloadExecute(String url,Context context,RequestResult.DalnenoAdItem.DalnenoAdSubItem dalnenoAdItem) {
        // Without mounted external storage DownloadManager has nowhere to write, so the URL goes
        // to any app that can view it; NEW_TASK is added because context need not be an activity.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        if (Build.VERSION.SDK_INT >= 9) {
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Notification visibility and media scanning need API 11, so on API 9 and 10 the
            // request keeps its defaults.
            if (Build.VERSION.SDK_INT >= 11) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
            }
            // The file is named from UrlUtil.getFileName plus .apk and saved under /GDTDOWNLOAD in
            // public external storage.
            String filename = UrlUtil.getFileName(url) + ".apk";
            request.setDestinationInExternalPublicDir("/GDTDOWNLOAD", filename);
            // The package title is preferred as the notification title; a null item or an empty
            // title falls back to the file name.
            if(dalnenoAdItem!=null&&!TextUtils.isEmpty(dalnenoAdItem.packageTitle)){
                request.setTitle(dalnenoAdItem.packageTitle);
            }else{
                request.setTitle(filename);
            }
            request.setDescription(url);
            request.setVisibleInDownloadsUi(true);
            // Matches .apk anywhere in the URL regardless of case; otherwise no MIME type is set
            // on the request.
            if (url.toLowerCase().contains(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            }
            try {
                Toast.makeText(context,"开始下载",Toast.LENGTH_SHORT).show();
                // The id from enqueue goes to InstallReporter with the download and install
                // tracking URLs so reports can be tied to this download. A null item skips
                // reporting, and any exception here is only printed.
                long downloadApkId = downloadManager.enqueue(request);
                if(dalnenoAdItem!=null) {
                    InstallReporter.onStartDownloadApk(context, downloadApkId, dalnenoAdItem.dstrackUrls, dalnenoAdItem.istrackUrls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}

/*
 * Keeps a per-position queue of ads from the ad SDK so list items can be filled without waiting.
 * requestAd loads a batch on a background thread and appends it to that position's queue, and
 * getAdInfo later takes one ad at a time from the front. Both paths lock the same cache, so
 * loading and taking can run on different threads. getInstance(Context) must run once before the
 * no-argument getInstance returns anything but null.
 */
package com.dalneno.corelib.ad;

import android.content.Context;
import android.util.SparseArray;

import com.dalneno.corelib.bean.NativeAdInfo;
import com.dalneno.corelib.util.BackgroundExecutor;
import com.solvelia.ad.AdvertSDKManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 视频列表广告缓存：按广告位预先拉取，插入列表时逐条取出
 */
public class AdManager {

    private static AdManager instance;
    private Context context;
    /**
     * Keyed by ad position. Each queue holds ads in arrival order, and repeated requests for one
     * position append rather than replace.
     */
    private final SparseArray<LinkedList<AdvertSDKManager.AdvertInfo>> cache = new SparseArray<>();

    private AdManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * 在后台拉取一个广告位的广告
     */
    public void requestAd(final int position) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The position goes to the SDK as its decimal string, so 3 becomes "3".
                    List<AdvertSDKManager.AdvertInfo> list = AdvertSDKManager.loadAdverts(context, String.valueOf(position));
                    if (list != null && !list.isEmpty()) {
                        synchronized (cache) {
                            LinkedList<AdvertSDKManager.AdvertInfo> queue = cache.get(position);
                            if (queue == null) {
                                queue = new LinkedList<>();
                                cache.put(position, queue);
                            }
                            queue.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    // A failed load is only logged, and the queue stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取出一条已缓存的广告，没有则返回 null
     */
    public AdvertSDKManager.AdvertInfo getAdInfo(int position) {
        synchronized (cache) {
            LinkedList<AdvertSDKManager.AdvertInfo> queue = cache.get(position);
            // poll removes the ad it returns, so each cached ad is handed out at most once. An
            // empty or unknown position gives null.
            return queue == null ? null : queue.poll();
        }
    }

    public void reportClick(Context context, NativeAdInfo adInfo) {
        // adInfo must be non-null because its advert field is read directly.
        AdvertSDKManager.reportAdEvent(context, adInfo.advert, "click");
    }
}

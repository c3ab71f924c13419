/*
 * Static facade over AdvertReporter for ad data and tracking. Serialising, parsing and loading
 * call straight through, and loading is sized to the screen dimensions from ScreenUtil. The
 * report, click and download methods switch to the application context and queue their reporter
 * calls on ThreadExecutor, so the calling thread does not wait for them. Show reports are
 * deduplicated by ad key in a static list guarded by a lock, while event, click and download
 * reports are sent on every call. AdvertInfo is the ad record these methods share; it implements
 * both Parcelable and Serializable.
 */
package com.solvelia.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalneno.common.util.AnalyticsAgent;
import com.dalneno.common.util.ThreadExecutor;
import com.dalneno.common.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告sdk功能管理类,封装广告sdk功能,外部通过调用相关静态方法实现<br>
 * 广告信息获取,广告展示上报,点击上报,下载上报等功能<br>
 */
public class AdvertSDKManager {

    private static ArrayList<String> pendingAdKeys = new ArrayList<String>();

    /**
     * Ad keys whose show has been queued for reporting in this process. It is guarded by lock and
     * nothing here removes entries, so each key is reported at most once per process.
     */
    private static ArrayList<String> reportedAdKeys = new ArrayList<String>();
    /**
     * Shared monitor that makes the contains-then-add on reportedAdKeys atomic across threads.
     */
    private static Object lock = new Object();
    /**
     * Ensures AnalyticsAgent.start succeeds only once per process, even though AnalyticsAgent.init
     * runs on every initSdk call.
     */
    private static boolean initialized = false;

    /**
     * 序列化
     * 
     * @param advertInfo
     * @return
     */
    public static String serializeAdvert(AdvertInfo advertInfo) {
        return AdvertReporter.serialize(advertInfo);
    }

    /**
     * 反序列化
     * 
     * @param serializeString
     * @return
     */
    public static AdvertInfo parseAdvert(String serializeString) {
        return AdvertReporter.parse(serializeString);
    }

    /**
     * 统计SDK需要初始化
     * 
     * @param ctx
     * @param productId
     * @param key
     */
    public static void initSdk(Context ctx, int productId, String key) {
        // From here on only the application context is passed on, never the caller's activity; ctx
        // must be non-null.
        ctx = ctx.getApplicationContext();

        try {
            AnalyticsAgent.init(ctx, productId, key);

            // The flag is set only after start returns normally. If init or start throws, it stays
            // false and the next call tries start again.
            if (!initialized) {
                AnalyticsAgent.start(ctx);
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告
     * 
     * @param additionInfo 附加信息
     * @return
     */
    public static List<AdvertInfo> loadAdverts(Context ctx, String additionInfo) {
        ctx = ctx.getApplicationContext();

        // Runs on the calling thread, unlike the report methods, so it takes as long as
        // AdvertReporter.loadAdverts does.
        int[] wh = ScreenUtil.getScreenSize(ctx);
        return AdvertReporter.loadAdverts(ctx, additionInfo, wh[0], wh[1]);
    }

    /**
     * 上报广告展示,单次上报，已经上报过一次的，不再进行上报
     * 
     * @param ctx
     * @param advertInfo
     */
    public static void reportAdOnce(final Context ctx, final AdvertInfo advertInfo) {
        // A null record is ignored silently, with nothing recorded and nothing queued.
        if (advertInfo == null) {
            return;
        }
        final Context appContext = ctx.getApplicationContext();
        // The key is checked and added under one lock, so two threads reporting the same key at
        // once queue only one report. The key stays recorded even if that background report fails.
        synchronized (lock) {
            // contains accepts null, so all ads with a null adKey share one entry and only the
            // first of them is reported.
            if (!reportedAdKeys.contains(advertInfo.adKey)) {
                reportedAdKeys.add(advertInfo.adKey);
                ThreadExecutor.execute(new Runnable() {
                    public void run() {
                        AdvertReporter.reportShow(appContext, advertInfo);
                    }
                });
            }
        }
    }

    /**
     * 上报广告事件
     * 
     * @param ctx
     * @param advertInfo
     * @param event
     */
    public static void reportAdEvent(final Context ctx, final AdvertInfo advertInfo,
            final String event) {
        if (advertInfo == null) {
            return;
        }
        final Context appContext = ctx.getApplicationContext();
        // No deduplication: each call queues a new report for the given event string.
        ThreadExecutor.execute(new Runnable() {
            public void run() {
                AdvertReporter.reportEvent(appContext, advertInfo, event);
            }
        });
    }

    /**
     * 点击事件处理,上报点击事件
     * 
     * @param ctx
     * @param advertInfo
     */
    public static void handleAdClick(final Context ctx, final AdvertInfo advertInfo,
            final String event) {
        if (advertInfo == null) {
            return;
        }
        final Context appContext = ctx.getApplicationContext();
        // Both calls run in one worker task, so the click is always reported before handleClick
        // runs.
        ThreadExecutor.execute(new Runnable() {
            public void run() {
                AdvertReporter.reportClick(appContext, advertInfo);
                AdvertReporter.handleClick(appContext, advertInfo, event);
            }
        });

    }

    /**
     * 下载事件处理,上报下载事件
     */
    public static void handleAdDownload(final Context ctx, final AdvertInfo advertInfo,
            final String event) {
        if (advertInfo == null) {
            return;
        }
        final Context appContext = ctx.getApplicationContext();
        // One worker task reports the download first and only then starts it.
        ThreadExecutor.execute(new Runnable() {
            public void run() {
                AdvertReporter.reportDownload(appContext, advertInfo);
                AdvertReporter.startDownload(appContext, advertInfo, event);
            }
        });
    }

    /**
     * 广告实体类
     * 
     */
    public static class AdvertInfo implements Parcelable, Serializable {

        /**
         * Rebuilds records through the Parcel constructor, which has to read fields in the same
         * order writeToParcel writes them.
         */
        public static final Parcelable.Creator<AdvertInfo> CREATOR = new Parcelable.Creator<AdvertInfo>() {
            public AdvertInfo createFromParcel(Parcel in) {
                return new AdvertInfo(in);
            }

            public AdvertInfo[] newArray(int size) {
                return new AdvertInfo[size];
            }
        };

        /**
         * 索引位置
         */
        public int position;

        /**
         * 广告类型
         */
        public int type;

        /**
         * 广告标题
         */
        public String title;

        /**
         * 广告key值
         */
        public String adKey;

        /**
         * 广告显示样式
         */
        public int showType;

        /**
         * 广告缩略图 url
         */
        public String iconUrl;

        /**
         * 广告图片的宽
         */
        public int width;

        /**
         * 广告图片的高
         */
        public int height;

        /**
         * 常规广告的图片url地址
         */
        public String imageUrl;

        /**
         * 着陆页
         */
        public String landingUrl;

        /**
         * app广告 包名
         */
        public String packageName;

        /**
         * app名称
         */
        public String appName;

        /**
         * 下载地址
         */
        public String downloadUrl;

        /**
         * md5
         */
        public String md5;

        /**
         * 文件大小
         */
        public long fileSize;

        /**
         * 版本号
         */
        public String versionName;

        /**
         * Written with writeParcelable and read back with Rect's class loader; a null value
         * round-trips as null.
         */
        public Rect bounds;

        /**
         * 应用描述
         */
        public String description;

        /**
         * 显示持续时间
         */
        public int duration;

        /**
         * 点击记录url
         */
        public String clickUrl;

        /**
         * 展示记录url
         */
        public String showUrl;

        /**
         * 下载记录url
         */
        public String downloadTrackUrl;

        /**
         * 安装记录url
         */
        public String installTrackUrl;

        /**
         * 开始自动安装url
         */
        public String startUrl;

        /**
         * 自动安装成功url
         */
        public String finishUrl;

        /**
         * 自动安装失败跳转url
         */
        public String errorUrl;

        public String signature;

        /**
         * 广告网站的分类
         */
        public String category;

        /**
         * 广告副标题,标题下面的简介
         */
        public String subtitle;

        /**
         * 广告的优先级
         */
        public int priority;

        /**
         * 广告的额外信息
         */
        public String extra;

        /**
         * 广告的渠道
         */
        public String channel;

        /**
         * 广告对应的推广活动的id
         */
        public String campaignId;

        /**
         * 广告的来源名称
         */
        public String sourceName;

        /**
         * 广告的来源url
         */
        public String sourceUrl;

        /**
         * 广告权重
         */
        public int weight;

        /**
         * 广告标签提示语
         */
        public String labelText;

        /**
         * 广告优惠券提示语
         */
        public String couponText;

        /**
         * 广告按钮提示语
         */
        public String buttonText;

        /**
         * 扩展信息
         */
        public HashMap<String, String> extras;

        public int sequence;

        /**
         * 分享的消息的内容
         */
        public String shareUrl;

        /**
         * 分享消息的标题
         */
        public String shareTitle;

        /**
         * writeToParcel does not write this field, so a record that crosses a Parcel always
         * arrives with remark null.
         */
        public String remark;

        /**
         * fileSize 0 and remark null match the Java defaults, so these assignments only make them
         * explicit.
         */
        public AdvertInfo() {
            fileSize = 0;
            remark = null;
        }

        /**
         * Reads each value in exactly the order writeToParcel writes it, and in the same order of
         * ints, longs and strings. Any field added to one method must go at the same position in
         * the other.
         */
        public AdvertInfo(Parcel in) {
            type = in.readInt();
            title = in.readString();
            adKey = in.readString();
            showType = in.readInt();
            iconUrl = in.readString();
            width = in.readInt();
            height = in.readInt();
            imageUrl = in.readString();
            landingUrl = in.readString();
            packageName = in.readString();
            appName = in.readString();
            downloadUrl = in.readString();
            md5 = in.readString();
            fileSize = in.readLong();
            versionName = in.readString();
            bounds = in.readParcelable(Rect.class.getClassLoader());
            // position is read here, after bounds, because this is where writeToParcel writes it,
            // even though the field is declared first.
            position = in.readInt();
            description = in.readString();
            duration = in.readInt();
            clickUrl = in.readString();
            showUrl = in.readString();
            downloadTrackUrl = in.readString();
            installTrackUrl = in.readString();
            startUrl = in.readString();
            finishUrl = in.readString();
            errorUrl = in.readString();
            signature = in.readString();
            category = in.readString();
            subtitle = in.readString();
            priority = in.readInt();
            extra = in.readString();
            channel = in.readString();
            campaignId = in.readString();
            sourceName = in.readString();
            sourceUrl = in.readString();
            weight = in.readInt();
            labelText = in.readString();
            couponText = in.readString();
            buttonText = in.readString();
            // readHashMap returns a raw map; its entries keep whatever value types were written,
            // and a null extras comes back as null.
            extras = in.readHashMap(HashMap.class.getClassLoader());
            sequence = in.readInt();
            shareUrl = in.readString();
            shareTitle = in.readString();
        }

        /**
         * Returns 0 because the record writes no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Strings may be null: writeString and readString carry null through unchanged, and
         * writeMap and readHashMap do the same for a null extras.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(adKey);
            dest.writeInt(showType);
            dest.writeString(iconUrl);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(imageUrl);
            dest.writeString(landingUrl);
            dest.writeString(packageName);
            dest.writeString(appName);
            dest.writeString(downloadUrl);
            dest.writeString(md5);
            dest.writeLong(fileSize);
            dest.writeString(versionName);
            dest.writeParcelable(bounds, flags);
            dest.writeInt(position);
            dest.writeString(description);
            dest.writeInt(duration);
            dest.writeString(clickUrl);
            dest.writeString(showUrl);
            dest.writeString(downloadTrackUrl);
            dest.writeString(installTrackUrl);
            dest.writeString(startUrl);
            dest.writeString(finishUrl);
            dest.writeString(errorUrl);
            dest.writeString(signature);
            dest.writeString(category);
            dest.writeString(subtitle);
            dest.writeInt(priority);
            dest.writeString(extra);
            dest.writeString(channel);
            dest.writeString(campaignId);
            dest.writeString(sourceName);
            dest.writeString(sourceUrl);
            dest.writeInt(weight);
            dest.writeString(labelText);
            dest.writeString(couponText);
            dest.writeString(buttonText);
            dest.writeMap(extras);
            dest.writeInt(sequence);
            dest.writeString(shareUrl);
            dest.writeString(shareTitle);
        }
    }

}

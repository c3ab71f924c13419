/*
 * Records page and UI-control analytics events in a local SQLite store and triggers uploads of the
 * stored data. init starts DalnenoCore and, once per process, queues an upload of offline, CPC and
 * recommended-app data. A page start stores a session id for its page id in the shared pageSession
 * map. Show, click, request and data-fill events tag their rows with that id. A page end records
 * the end time and, in realtime mode, uploads that page's data. Each public method reads its
 * timestamps and session id on the calling thread, then hands the database work to HandlerUtil.
 */
package com.vellano.tm.analytics;

import android.content.Context;

import com.vellano.tm.analytics.data.DataBase;
import com.vellano.tm.analytics.helper.AppRecommendAnalytics;
import com.vellano.tm.analytics.helper.DBUtil;
import com.dalneno.sdk.common.DalnenoCore;
import com.dalneno.common.util.HandlerUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用数据统计类
 */
public class TMAnalytics {

  /**
   * Read inside the posted page-end task, so a change made through setPostOnRealtimeMode applies
   * to any page-end task that has not yet run.
   */
  private static boolean POST_ON_REALTIME_MODE = true;

  /**
   * Maps a page id to its current session id. A new page start replaces the entry, so later events
   * for that page join the newest session.
   */
  private static ConcurrentHashMap<Integer, Long> pageSession =
          new ConcurrentHashMap<Integer, Long>();

  /**
   * Set before the upload is posted, so later init calls still re-initialize DalnenoCore but skip
   * the startup upload.
   */
  private static boolean hasPostDataOnInit = false;

  /**
   * 初始化统计<br/>
   * 
   * @param appId
   *          应用程序编号
   * @param appKey
   *          应用程序key
   */
  public static void init(Context context, int appId, String appKey) {
    // The application context is used because it outlives the caller and is captured by the posted
    // task.
    final Context ctx = context.getApplicationContext();
    DalnenoCore.init(ctx, appId, appKey);

    if (!hasPostDataOnInit) {
      hasPostDataOnInit = true;
      DalnenoCore.onAppStart(ctx);
      HandlerUtil.post(new Runnable() {

        @Override
        public void run() {
          DBUtil.postData(ctx, false, -1);
          DBUtil.postCpcDataOnStart(ctx);
          DBUtil.postRecommendAppOnStart(ctx);
        }

      });
    }

  }

  /**
   * 初始化统计<br/>
   * <p>
   * <strong>仅供调试用</strong>
   * 
   * @param appId
   *          应用程序编号
   * @param appKey
   *          应用程序key
   */
  public static void initDebug(Context context, int appId, String appKey) {
    // Changes DBUtil's shared protocol version before init, so it affects every later upload in
    // the process.
    DBUtil.ProtocolVersion = "1.0";
    init(context, appId, appKey);
  }

  /**
   * 尝试上传离线数据
   */
  public static void postData(Context context) {
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        // Same calls as at init, minus the recommended-app upload. It passes false and -1 as init
        // does, unlike page end, which passes true and the page id.
        DBUtil.postData(ctx, false, -1);
        DBUtil.postCpcDataOnStart(ctx);
      }
    });
  }

  /**
   * 页面启动事件<br/>
   *
   * @param pageId
   *          页面id
   */
  public static void submitPageStartEvent(Context context, final int pageId) {
    final long startShowTime = System.currentTimeMillis();
    // The session id is the page id plus the start time in milliseconds; for example, page 7
    // started at time 1000000 gives 1000007.
    final long cache_pageSession = pageId + startShowTime;
    // Stored before posting, so events submitted for this page immediately afterwards already see
    // the new session.
    pageSession.put(pageId, cache_pageSession);
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        DataBase.getInstance(ctx)
                .execSQL(DBUtil.getPageStartSql(ctx, pageId, cache_pageSession, startShowTime));
      }
    });
  }

  /**
   * 页面结束事件<br/>
   *
   * @param pageId
   *          页面id
   */
  public static void submitPageEndEvent(Context context, final int pageId) {
    // If no start was ever recorded for this page, getPageSessionId creates a session from the
    // current time, so this end row carries an id that no start row has.
    final long cache_pageSession = getPageSessionId(pageId);
    final long endShowTime = System.currentTimeMillis();
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        DataBase.getInstance(ctx).execSQL(DBUtil.getPageEndSql(pageId, cache_pageSession, endShowTime));
        // In realtime mode the upload runs right after the end row is written, inside the same
        // task, so the end row is already stored when it starts.
        if (POST_ON_REALTIME_MODE) {
          DBUtil.postData(ctx, true, pageId);
        }
      }

    });

  }

  /**
   * 页面ui控件发送请求事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   */
  public static void submitRequestEvent(Context context, int pageId, int posId, int resId, int resType) {
    // Delegates with sourceId 0; the request, data-fill, show and click overloads all follow this
    // pattern.
    submitRequestEvent(context.getApplicationContext(), pageId, posId, resId, resType, 0);
  }

  /**
   * 页面ui控件发送请求事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   * @param sourceId
   *          数据对应的来源id
   */
  public static void submitRequestEvent(Context context, int pageId, int posId, int resId, int resType,
          int sourceId) {
    // Captured on the caller's thread, so a page start that happens before the task runs cannot
    // move this event into a different session.
    long pageSessionId = getPageSessionId(pageId);
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        DataBase
                .getInstance(ctx)
                .execSQL(
                        DBUtil.getInsertRequestEventSql(pageId, posId, resId, resType, pageSessionId,
                                sourceId));
      }
    });
  }

  /**
   * 页面ui控件填充由上一事件产生的数据事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   */
  public static void submitDataFillEvent(Context context, int pageId, int posId, int resId, int resType) {
    submitDataFillEvent(context.getApplicationContext(), pageId, posId, resId, resType, 0);
  }

  /**
   * 页面ui控件填充由上一事件产生的数据事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   * @param sourceId
   *          数据对应的来源id
   */
  public static void submitDataFillEvent(Context context, final int pageId, final int posId, final int resId,
          final int resType, final int sourceId) {
    final long pageSessionId = getPageSessionId(pageId);
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        // Tries to update the matching events row first. A new row is inserted only when nothing
        // matched (0), or when DataBase.update caught an exception (-1). This keeps repeated fills
        // for the same control and session in a single row.
        int row =
                DataBase.getInstance(ctx)
                        .update(
                                "events",
                                DBUtil.getDataFillEventValues(sourceId),
                                DBUtil.getUpdateDataFillEventWhereSql(pageId, posId, resId, resType,
                                        pageSessionId), null);
        if (row <= 0) {
          DataBase.getInstance(ctx).execSQL(
                  DBUtil.getInsertDataFillEventSql(pageId, posId, resId, resType, pageSessionId, sourceId));
        }
      }
    });

  }

  /**
   * 页面ui控件展示事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   */
  public static void submitShowEvent(Context context, int pageId, int posId, int resId, int resType) {
    submitShowEvent(context.getApplicationContext(), pageId, posId, resId, resType, 0);
  }

  /**
   * 页面ui控件展示事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   * @param sourceId
   *          数据对应的来源id
   */
  public static void submitShowEvent(Context context, final int pageId, final int posId, final int resId,
          final int resType, final int sourceId) {
    final long pageSessionId = getPageSessionId(pageId);
    final long showTime = System.currentTimeMillis();
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        // Same update-then-insert pattern. Show and click build their where clause with the same
        // DBUtil method, so a click can update a row first inserted by a show, and the reverse.
        int row =
                DataBase.getInstance(ctx)
                        .update(
                                "events",
                                DBUtil.getShowEventValues(showTime),
                                DBUtil.getUpdateShowOrClickEventWhereSql(pageId, posId, resId, resType,
                                        pageSessionId), null);
        if (row <= 0) {
          DataBase.getInstance(ctx).execSQL(
                  DBUtil.getInsertShowEventSql(pageId, posId, resId, resType, pageSessionId, sourceId,
                          showTime));
        }
      }
    });

  }

  /**
   * 页面ui控件点击事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   */
  public static void submitClickEvent(Context context, int pageId, int posId, int resId, int resType) {
    submitClickEvent(context.getApplicationContext(), pageId, posId, resId, resType, 0);
  }

  /**
   * 页面ui控件点击事件<br/>
   * 
   * @param pageId
   *          页面id
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   * @param sourceId
   *          数据对应的来源id
   */
  public static void submitClickEvent(Context context, final int pageId, final int posId, final int resId,
          final int resType, final int sourceId) {
    final long pageSessionId = getPageSessionId(pageId);
    final long clickTime = System.currentTimeMillis();
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        int row =
                DataBase.getInstance(ctx)
                        .update(
                                "events",
                                DBUtil.getClickEventValues(clickTime),
                                DBUtil.getUpdateShowOrClickEventWhereSql(pageId, posId, resId, resType,
                                        pageSessionId), null);
        if (row <= 0) {
          DataBase.getInstance(ctx).execSQL(
                  DBUtil.getInsertClickEventSql(pageId, posId, resId, resType, pageSessionId, sourceId,
                          clickTime));
        }
      }
    });
  }

  /**
   * 记录页面结束时间
   * 
   * @param pageId
   *          页面id
   */
  private static void updateDataOnPageEnd(Context context, int pageId) {
    // Unlike submitPageEndEvent, this runs synchronously on the caller's thread and never starts a
    // realtime upload.
    long cache_pageSession = getPageSessionId(pageId);
    long endShowTime = System.currentTimeMillis();
    DataBase.getInstance(context.getApplicationContext()).execSQL(
            DBUtil.getPageEndSql(pageId, cache_pageSession, endShowTime));
  }

  /**
   * 提交cpc广告点击事件
   * 
   * @param posId
   *          ui控件id
   * @param resId
   *          ui控件对应的数据id
   * @param resType
   *          ui控件对应的数据类型
   * @param sourceId
   *          数据对应的来源id
   */
  public static void submitCpcClickEvent(Context context, final int posId, final int resId,
          final int resType, final int sourceId) {
    final Context ctx = context.getApplicationContext();
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        // CPC clicks skip the events table and pageSession; DBUtil receives them directly for
        // realtime upload.
        DBUtil.postCpcDataOnRealTime(ctx, posId, resId, resType, sourceId);
      }
    });
  }

  /**
   * 获取页面的session id, 不存在时以当前时间创建
   * 
   * @param pageId
   *          页面id
   */
  private static long getPageSessionId(int pageId) {
    // For a page with no start event, the session id is just the current time, without the page id
    // added as in submitPageStartEvent; for example, page 3 at time 5000 gets session 5000.
    if (!pageSession.containsKey(pageId)) {
      pageSession.put(pageId, System.currentTimeMillis());
    }
    return pageSession.get(pageId);
  }

  /**
   * 开启实时上传pageEnd数据
   * 
   * @param isOpen
   *          是否开启
   */
  public static void setPostOnRealtimeMode(boolean isOpen) {
    // Only page-end tasks that run after this change see the new mode.
    TMAnalytics.POST_ON_REALTIME_MODE = isOpen;
  }

  /**
   * 应用下载事件
   * 
   * @param pkgName
   *          应用包名
   */
  public static void submitDownloadEvent(final Context context, final String pkgName) {
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        // Sends type 1 for a download, where the installed and activation events send 5 and 10.
        // The context is captured as passed, not converted to the application context.
        AppRecommendAnalytics.submitAppDistributionEvent(context, 1, pkgName);
      }

    });
  }

  /**
   * 应用安装完成事件
   * 
   * @param pkgName
   *          应用包名
   */
  public static void submitInstalledEvent(final Context context, final String pkgName) {
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {
        AppRecommendAnalytics.submitAppDistributionEvent(context, 5, pkgName);
      }

    });
  }

  /**
   * 应用激活完成事件
   */
  public static void submitActivateEvent(final Context context) {
    HandlerUtil.post(new Runnable() {

      @Override
      public void run() {

        // Reports the host app's own package name, not one supplied by the caller.
        AppRecommendAnalytics.submitAppDistributionEvent(context, 10,
                context.getPackageName());
      }

    });
  }

  /**
   * 记录视频播放时长
   * 
   * @param pageId
   *          页面id
   * @param showTime
   *          播放时长
   * @param resId
   *          数据id
   * @param resType
   *          数据类型
   * @param sourceId
   *          数据对应的来源id
   */
  public static void submitVideoPlayTimeEvent(final Context context, final int pageId, final int showTime,
          final int resId, final int resType, final int sourceId) {
    // Unlike the other events, this one goes straight to DBUtil.postData on a background thread
    // instead of being written to the events table here.
    HandlerUtil.postBackground(new Runnable() {

      @Override
      public void run() {
        DBUtil.postData(context, pageId, showTime, resId, resType, sourceId);
      }
    });

  }
}

/*
 * Receives widget broadcasts, keeps the set of placed widget ids for each size as a JSON object in
 * shared preferences, and drives rendering on a RefreshThread. Update broadcasts carry an action
 * type. Adds and removes edit the id set, while render and click requests are posted to the
 * handler. The handler then starts or nudges the render thread, or hit-tests the skin to open an
 * activity. Refresh and user-present broadcasts request a widget update only when ids are stored
 * for this provider's size. Subclasses supply the thread holder, size id, fallback image and skin.
 */
package com.ralrazo.Widget.PandaHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWidgetCityMgr;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.Widget.cache.SkinRenderer;
import com.ralrazo.Widget.RefreshThread;
import com.ralrazo.Widget.WidgetUtils;
import com.nd.calendar.util.DensityUtils;
import com.nd.calendar.util.JsonUtils;

import java.util.UUID;

import org.json.JSONObject;

abstract public class WidgetPandaBaseProvider extends BroadcastReceiver {

	static final String logTag = WidgetPandaBaseProvider.class.getSimpleName();
	/**
	 * Indexed by sizeIndex together with idsPrefKeys, so both arrays must keep the same order:
	 * entry 0 is 4x1 and entry 1 is 4x2.
	 */
	protected static final String[] widgetSizes = new String[] { "4x1", "4x2" };
	protected static final String[] idsPrefKeys = new String[] { "panda_widget_4x1_ids", "panda_widget_4x2_ids" };

	/**
	 * Selects which entry of widgetSizes and idsPrefKeys this provider works on; it is 0 unless a
	 * subclass changes it.
	 */
	protected int sizeIndex = 0;
	protected Context context;

	/**
	 * Set by a type 7 refresh request and read by startRender to force a full refresh; nothing in
	 * this class clears it.
	 */
	private boolean refreshPending = false;

	/**
	 * True when either size has at least one stored id.
	 */
	public static boolean hasWidgetIds(Context context) {
		SharedPreferences pfs = WidgetUtils.getPreferences(context, "widgeFileName");
		boolean hasId4x1 = hasIds(pfs, idsPrefKeys[0]);
		boolean hasId4x2 = hasIds(pfs, idsPrefKeys[1]);
		return hasId4x1 || hasId4x2;
	}

	/**
	 * Only the providers whose size still has ids are notified, and WidgetUtils.killProcess runs
	 * only when at least one size had ids; the return value says whether any did.
	 */
	public static boolean clearWidgetIds(Context context, int widgetId) {
		SharedPreferences pfs = WidgetUtils.getPreferences(context, "widgeFileName");
		boolean hasId4x1 = hasIds(pfs, idsPrefKeys[0]);
		boolean hasId4x2 = hasIds(pfs, idsPrefKeys[1]);
		if (hasId4x1 || hasId4x2) {

			if (hasId4x1)
				WidgetUtils.notifyWidgetProvider(context, widgetId, WidgetPandaProvider_4x1.class);
			if (hasId4x2)
				WidgetUtils.notifyWidgetProvider(context, widgetId, WidgetPandaProvider_4x2.class);

			WidgetUtils.killProcess(context, "WidgetDesk_Panda");
		}

		return hasId4x1 || hasId4x2;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Kept in a field because the handler and the render callback run later and read it.
		this.context = DensityUtils.getContext(ctx);
		if (intent != null) {
			try {
				String act = intent.getAction();
				if ("com.nd.weahter.action.PANDAWIDGET_UPDATE".equals(act)) {
					int actType = intent.getIntExtra("action_type", 0);
					int widgetId = intent.getIntExtra("widget_id", -1);

					switch (actType) {
					case 1: {
						int refType = intent.getIntExtra("ref_action", 0);
						// A ref_action of -1 skips the pending flag but still queues a render, and
						// the render receives refType through arg2.
						if (refType != -1) markPendingRefresh(refType);
						handler.sendMessage(handler.obtainMessage(MSG_RENDER, widgetId, refType));
						break;
					}
					case 2:
						onWidgetAdded(widgetId);
						break;
					case 3:
						onWidgetRemoved(widgetId);
						break;
					case 6: {
						int clickX = intent.getIntExtra("click_x", -1);
						int clickY = intent.getIntExtra("click_y", -1);
						handler.sendMessage(handler.obtainMessage(MSG_CLICK, clickX, clickY));
						break;
					}
					}
				} else if ("com.ralrazo.appwidget.refresh".equals(act) || Intent.ACTION_USER_PRESENT.equals(act)) {
					SharedPreferences pfs = WidgetUtils.getPreferences(context, "widgeFileName");
					// Only this provider's own size is checked, so a refresh affects a size only
					// while one of its widgets is stored.
					boolean hasWidget = hasIds(pfs, idsPrefKeys[sizeIndex]);
					if (hasWidget) {
						TimeService.start(context); // 定时服务触发
						int refType = "com.ralrazo.appwidget.refresh".equals(act) ? intent.getIntExtra(
								"ref_action", 0) : 0;
						Log.d("WidgetPandaBaseProvider", "[" + widgetSizes[sizeIndex] + "] refTpye= " + refType);
						// refType 1 is filtered out; any other value, including 0 for
						// user-present, requests an update with widget id -1.
						if (refType != 1) PandaWidgetView.requreWidgetUpdate(context, -1, getWidgetSizeId(), refType);
					}
				}
			} catch (Exception failed) {
				// Do nothing
			}
		}
	}

	void markPendingRefresh(int refType) {
		switch (refType) {
		case 7:
			refreshPending = true;
			break;
		}
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RENDER:
				startRender(context, msg.arg2);
				break;
			case MSG_TOUCH_SKIN_DOWNLOADED:
				WidgetUtils.onSkinLoaded(context, msg.arg1);
				break;
			case MSG_CLICK:
				handleClick(msg.arg1, msg.arg2);
				break;
			}
		}
	};

	// ==================== widget actions ================================//
	void onWidgetAdded(int widgetId) {
		// Records the id, runs setup when needed, starts the timer service, then renders with
		// refType 0, which forces an update only when refreshPending is already set.
		updateWidgetIds(context, sizeIndex, widgetId, true);
		if (WidgetHelper.needsSetup(context))
			WidgetHelper.setup(context);

		TimeService.start(context);
		startRender(context, 0);

	}

	void onWidgetRemoved(int widgetId) {
		updateWidgetIds(context, sizeIndex, widgetId, false);
		TimeService.stopIfDisabled(context);
	}

	// ==================== render thread ================================//
	final static int MSG_RENDER = 1;
	final static int MSG_TOUCH_SKIN_DOWNLOADED = 5;
	final static int MSG_CLICK = 7;

	protected RefreshThread.RenderCallback renderCallback = new RefreshThread.RenderCallback() {
		// Filled by init with the context and size index that the render thread passes in;
		// getRenderer and onError rely on them.
		private Context context;
		private int sizeId;

		@Override
		public boolean hasDatas() {
			return true;
		}

		@Override
		public void onLoadSkin(CityWeatherInfo info) {
		}

		@Override
		public String getLogTag() {
			return "widget_panda_" + widgetSizes[sizeId];
		}

		@Override
		public void init(Context ctx, int id) {
			this.context = ctx;
			this.sizeId = id;
		}

		@Override
		public boolean onRender(Bitmap matrixBitmap) {
			return false;
		}

		@Override
		public boolean onError(String errCode) {
			// Errors affect every widget of this size (id -1). A non-empty errCode is shown as the
			// background image file and the message is cleared. An empty one shows a load-failure
			// text over the subclass's fallback image.
			int widgetId = -1;
			int widgetSize = getWidgetSizeId();
			int fallbackRes = getFallbackImageRes();
			if (!TextUtils.isEmpty(errCode)) {
				PandaWidgetView.setImageViewFile(context, widgetId, widgetSize, R.id.IdImageViewBk, errCode);
				PandaWidgetView.setTextView(context, widgetId, widgetSize, R.id.TextViewMessage, "");
			} else { // 显示兜底皮肤
				PandaWidgetView.setTextView(context, widgetId, widgetSize, R.id.TextViewMessage, "皮肤载入失败");
				PandaWidgetView.setImageViewResource(context, widgetId, widgetSize, R.id.IdImageViewBk, fallbackRes);
			}

			return false;
		}

		@Override
		public void onUpdateView() {
		}

		@Override
		public SkinRenderer getRenderer() {
			// Each call loads the skin anew, and loadSkin also posts the load result to the
			// handler.
			return loadSkin(context, sizeId);
		}

	};

	// ==================== panda skin ================================//

	protected static boolean hasIds(SharedPreferences pfs, String key) {
		// Anything that does not parse into a non-empty JSON object counts as no ids. For example,
		// {"12":-1} has length 1, so the result is true.
		String ids = pfs.getString(key, "");
		JSONObject obj = null;
		try {
			obj = JsonUtils.toJsonObject(ids);
		} catch (Exception ex) {
			// inored
		}

		boolean hasIds = obj != null && obj.length() > 0;
		return hasIds;
	}

	public static void updateWidgetIds(Context context, int sizeIndex, int widgetId, boolean isAdd) {
		SharedPreferences pfs = WidgetUtils.getPreferences(context, "widgeFileName");
		String widgetId_ = Integer.toString(widgetId);
		String idsString = pfs.getString(idsPrefKeys[sizeIndex], "");

		// 根据Idx 保存与更新ID
		JSONObject obj = null;
		// Ids are kept as keys of a JSON object with value -1, so adding an existing id still
		// leaves one entry. Example: adding 12 to {"7":-1} saves {"7":-1,"12":-1}.
		try {
			obj = JsonUtils.toJsonObject(idsString);
			if (isAdd) {
				if (obj == null) {
					obj = new JSONObject();
				} else if (obj.has(widgetId_)) {
					obj.remove(widgetId_);
				}
				obj.put(widgetId_, -1);
			} else {
				if (obj != null && obj.has(widgetId_)) {
					obj.remove(widgetId_);
					// Removing the last id deletes the key and nulls obj, so the write below is
					// skipped and the size's widget_panda preference is cleared.
					if (obj.length() == 0) {
						pfs.edit().remove(idsPrefKeys[sizeIndex]).commit();
						obj = null;

						WidgetUtils.setPreference(context, "widget_panda_" + widgetSizes[sizeIndex], null);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If an exception occurs before obj is assigned, obj stays null and the stored string is
		// left unchanged.
		if (obj != null)
			pfs.edit().putString(idsPrefKeys[sizeIndex], obj.toString()).commit();

		// Runs on every call, whether or not the id set changed.
		TimeService.refreshState(context);
	}

	SkinRenderer loadSkin(final Context ctx, final int sizeIdx) {
		SkinRenderer pSkin = createSkin();
		// The subclass's skin is loaded for this size's name from the configured skin directory
		// and skin name, under the skin2/ prefix.
		int id = pSkin.load(ctx, WidgetHelper.getSkinDir(ctx), WidgetHelper.getSkinName(ctx), widgetSizes[sizeIdx], "skin2/");
		handler.sendMessage(handler.obtainMessage(MSG_TOUCH_SKIN_DOWNLOADED, id, 0));
		return pSkin;
	}

	void startRender(Context context, int refType) {
		// A live thread is reused. A pending refresh sets force update and calls forceRefresh;
		// otherwise refType 5 or 10 sets force update before a normal requestRefresh.
		RefreshThread thread = getRenderThread();
		if (thread != null && thread.isAlive()) {
			if (refreshPending) {
				thread.setForceUpdate(true);
				thread.forceRefresh();
			} else {
				if (refType == 5 || refType == 10) {
					thread.setForceUpdate(true);
				}
				thread.requestRefresh();
			}
		} else {
			// A missing or finished thread is replaced by a new one built for this size. The same
			// force rules apply before it starts; for example, refType 10 forces the first render
			// even with no pending flag.
			thread = new RefreshThread();
			thread.init(context, sizeIndex, renderCallback);
			setRenderThread(thread);

			if (refreshPending || refType == 5 || refType == 10) {
				thread.setForceUpdate(true);
			}
			thread.start();
		}
	}

	abstract protected void setRenderThread(RefreshThread thread);

	abstract protected RefreshThread getRenderThread();

	abstract protected int getWidgetSizeId();

	// 兜底皮肤
	abstract protected int getFallbackImageRes();

	abstract protected SkinRenderer createSkin();

	// ==================== click event ================================//
	void handleClick(final int touchX, final int touchY) {

		// A new skin object is created only for hit testing, and the click is dropped when it or
		// its handler is null.
		SkinRenderer pSkin = createSkin();
		if (pSkin == null || pSkin.handler == null)
			return;

		// Hit codes 1 to 5 open the city, weather, clock, calendar and openYiJi screens; any other
		// code does nothing.
		int hitTest = pSkin.handler.hitTest(touchX, touchY);
		switch (hitTest) {
		case 1:
			openWidgetCityActivity();
			logAction("widget_panda_city");
			break;
		case 2: {
			openWeatherActivity();
			logAction("widget_panda_weather");
		}
			break;
		case 3:
			openClock();
			logAction("widget_panda_time");
			break;
		case 4: {
			openCalendar();
			logAction("widget_panda_date");
		}
			break;
		case 5: {
			openYiJi();
			logAction("widget_panda_yi_ji");
		}
			break;

		}
	}

	// ============[CALLBACKS]=================== //
	private void logAction(String action) {
	}

	void openYiJi() {
		try {
			Intent intent = CalendarApp.getMainIntent(context);
			// Appending a random UUID gives every launch a distinct action string.
			intent.setAction("show_huli" + UUID.randomUUID().toString());
			// NEW_TASK is required because a receiver's context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void openCalendar() {
		try {
			Intent intent = CalendarApp.getMainIntent(context);
			intent.setAction("show_calendar" + UUID.randomUUID().toString());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void openClock() {
		WidgetUtils.openClock(context);
	}

	void openWeatherActivity() {
		WidgetUtils.openWeather(context);
	}

	void openWidgetCityActivity() {
		try {
			Intent intent = new Intent(context, UIWidgetCityMgr.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Drives the home-screen weather widgets in four sizes. Each concrete subclass supplies its size
 * index (0 to 3 into sizeNames and serverKeys), its component, its refresh-thread slot, its render
 * callback and its skin drawer. onReceive drops every broadcast except the app's refresh action
 * and user-present, checks this size's enabled flag in the "widgeFileName" preferences and acts on
 * the ref_action code. It then calls refreshWidget, which wakes a live RefreshThread or starts a
 * new one that calls back into RemoteViewsUpdater to build the layout and push the rendered skin.
 * The static refreshing flag ties the refresh-icon animation thread to the ref_action codes that
 * end it.
 */
package com.ralrazo.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.cache.SkinRenderer;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.weather.WeatherIconResolver;
import com.nd.calendar.util.DensityUtils;

public abstract class WidgetBaseProvider extends AppWidgetProvider
{
	/**
	 * Shared by every size. The animation thread sets it while the refresh icon spins, and
	 * ref_action 15, 16 or 17 or the end of the animation clears it. While it is true,
	 * startRefreshAnimation refuses to start another animation.
	 */
	protected static volatile Boolean refreshing = false;

	/**
	 * Size index 0 to 3, taken from getWidgetType in the constructor. It selects entries in
	 * sizeNames and serverKeys and the layout branch in buildViews, so a value outside that range
	 * throws on each array lookup.
	 */
	protected int widgetType = 0; // 4x1
	/**
	 * Set by ref_action 7; refreshWidget then calls refreshAll instead of refresh on a live
	 * thread.
	 */
	private boolean forceRefresh = false;

	/**
	 * Click intents keyed by hot-area view id. The 4x2 ids carry the WidgetProvider_4x2 class name
	 * and the 4x1 ids carry the WidgetProvider_4x1 class name.
	 */
	static final SparseArray<Intent> calendarHotAreaIntents = new SparseArray<Intent>()
	{
		{
			String twoClassName = WidgetProvider_4x1.class.getName();
			String oneClassName = WidgetProvider_4x2.class.getName();

			// 4*2
			put(R.id.HotArea_4_2_1, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_1, oneClassName));
			put(R.id.HotArea_4_2_2, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_2, oneClassName));
			put(R.id.HotArea_4_2_3, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_3, oneClassName));
			put(R.id.HotArea_4_2_4, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_4, oneClassName));
			put(R.id.HotArea_4_2_5, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_5, oneClassName));

			// 4*1
			put(R.id.HotArea_4_1_1, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_1_1, twoClassName));
			put(R.id.HotArea_4_1_2, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_1_2, twoClassName));
			put(R.id.HotArea_4_1_3, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_1_3, twoClassName));
			put(R.id.HotArea_4_1_4, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_1_4, twoClassName));
		}
	};

	/**
	 * The 5x1 and 5x2 widgets reuse the 4x1 and 4x2 hot-area ids. The 4x2 ids carry
	 * WidgetProvider_5x2, and only the first three 4x1 ids exist here, carrying
	 * WidgetProvider_5x1.
	 */
	final static SparseArray<Intent> widget5x1HotAreaIntents = new SparseArray<Intent>()
	{
		{
			String oneClassName = WidgetProvider_5x1.class.getName();
			String twoClassName = WidgetProvider_5x2.class.getName();

			// 4*2 +
			put(R.id.HotArea_4_2_1, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_1, twoClassName));
			put(R.id.HotArea_4_2_2, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_2, twoClassName));
			put(R.id.HotArea_4_2_3, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_3, twoClassName));
			put(R.id.HotArea_4_2_4, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_4, twoClassName));
			put(R.id.HotArea_4_2_5, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_2_5, twoClassName));

			// 4*1 +
			put(R.id.HotArea_4_1_1, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_1_1, oneClassName));
			put(R.id.HotArea_4_1_2, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_1_2, oneClassName));
			put(R.id.HotArea_4_1_3, WidgetUtils.createHotAreaIntent(R.id.HotArea_4_1_3, oneClassName));
		}
	};
	/**
	 * Transparency in percent, shared across sizes. A value of -1 means not yet loaded, so the
	 * next read fetches it from the "widget_alpha" preferences, default 20.
	 */
	public static int alpha = -1;

	public WidgetBaseProvider()
	{
		widgetType = getWidgetType();
	}

	protected static final String[] sizeNames = new String[] { "4x1", "4x2", "5x1", "5x2" };

	/**
	 * Key suffix of each widget type (same order as sizeNames), used by the size subclasses'
	 * getWidgetKey.
	 */
	protected static final String[] BOTTOM_WIDGET_KEY_FLAGS = new String[] { "4x1", "4x2", "5x1", "5x2" };

	/**
	 * Enabled-flag keys indexed by widgetType: index 0 (4x1) is "widgeTwoServer" and index 1 (4x2)
	 * is "widgeOneServer", the same pairing updateWeatherWidgets uses.
	 */
	private static final String[] serverKeys = { "widgeTwoServer", "widgeOneServer", "widget5x1Server", "widget5x2Server" };

	private static long lastUpdateTime = 0;
	private static long firstUpdateTime = 0;
	private static int updateCount = 0;

	/**
	 * True when at least one of the four size flags is non-zero.
	 */
	public static boolean hasWidgetServer(Context context)
	{
		SharedPreferences settings = WidgetUtils.getPreferences(context, "widgeFileName");

		int nHasWidgetService1 = settings.getInt("widgeTwoServer", 0);
		int nHasWidgetService2 = settings.getInt("widgeOneServer", 0);
		int nHasWidget5x1Service = settings.getInt("widget5x1Server", 0);
		int nHasWidget5x2Service = settings.getInt("widget5x2Server", 0);

		return !((nHasWidgetService1 == 0) && (nHasWidgetService2 == 0) && (nHasWidget5x1Service == 0) && (nHasWidget5x2Service == 0));
	}

	/**
	 * Only the 4x1 and 4x2 flags count here. When both are zero it returns false without touching
	 * any widget.
	 */
	public static boolean updateWeatherWidgets(Context context, int appWidgetId)
	{
		SharedPreferences settings = WidgetUtils.getPreferences(context, "widgeFileName");

		int nHasWidgetService1 = settings.getInt("widgeTwoServer", 0);
		int nHasWidgetService2 = settings.getInt("widgeOneServer", 0);

		boolean hasWeatherService = !((nHasWidgetService1 == 0) && (nHasWidgetService2 == 0));

		if (hasWeatherService)
		{
			long currentTime = System.currentTimeMillis();
			// The first call only starts the clock; later calls log the average spacing. For
			// example, calls at 0 s, 60 s and 120 s give updateCount 2 and a rate of 120 / 2 = 60
			// s. The count is incremented before the division, so it is never zero there.
			if (firstUpdateTime == 0)
			{
				firstUpdateTime = currentTime;
				updateCount = 0;
			}
			else
			{
				updateCount++;
				Log.d("UPDATE", "Weather widget update " + " [Last time: " + ((currentTime - lastUpdateTime) / 1000) + "s ago, Rate: "
								+ ((currentTime - firstUpdateTime) / 1000 / updateCount) + "s once]");
			}
			lastUpdateTime = currentTime;
			if (nHasWidgetService1 != 0)
			{
				WidgetUtils.updateWidget(context, appWidgetId, WidgetProvider_4x1.class);
				WidgetUtils.onWidgetUpdated(context, "4x1");
			}
			if (nHasWidgetService2 != 0)
			{
				WidgetUtils.updateWidget(context, appWidgetId, WidgetProvider_4x2.class);
				WidgetUtils.onWidgetUpdated(context, "4x2");
			}

			return true;
		}
		return false;
	}

	/**
	 * Loads the stored percentage once and clamps it to 0–100 in the shared field, so 150 becomes
	 * 100 and -5 becomes 0. It returns WeatherIconResolver's conversion of that value.
	 */
	protected int getAlpha(Context context)
	{
		if (alpha == -1)
		{
			alpha = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE).getInt("alpha_weather", 20);
		}
		if (alpha > 100)
			alpha = 100;
		else if (alpha < 0)
			alpha = 0;
		return WeatherIconResolver.resolveAlpha(alpha);
	}

	/**
	 * Density-wrapped context of the latest callback. onReceive, onEnabled, onDisabled and
	 * onUpdate set it before saveEnabled or refreshWidget read it.
	 */
	protected Context context;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		TimeService.ensureStarted(context);

		if (intent == null)
			return;

		this.context = DensityUtils.wrapContext(context);

		String action = intent.getAction();

		try
		{
			// ref_action codes handled here: 1 skips the redraw, 2 schedules a delayed looper
			// refresh, 6 forwards a hot-area click, 7 forces a full refresh, 12 and 13 are
			// ignored, 14 updates alpha, and 15 to 17 end a running animation.
			int nRefreshAction = intent.getIntExtra("ref_action", 0);
			if (nRefreshAction == 12 || nRefreshAction == 13)
				return;

			// A broadcast without an action throws on action.equals and is dropped by the empty
			// catch below.
			if (!(action.equals("com.ralrazo.appwidget.refresh") || Intent.ACTION_USER_PRESENT.equals(action)))
			{
				return;
			}

			SharedPreferences settings = WidgetUtils.getPreferences(this.context, "widgeFileName");

			String strKey = serverKeys[widgetType];
			int nHasWidgetService = settings.getInt(strKey, 0);
			// If the key was never written but the host still holds instances of this provider,
			// the size is treated as enabled. The flag is stored as 1 so later broadcasts pass
			// this check.
			if (nHasWidgetService == 0 && !settings.contains(strKey) && this.context != null)
			{
				ComponentName cn = getComponentName(this.context);
				int[] iDs = WidgetUtils.getWidgetIds(this.context, cn);
				if (iDs != null && iDs.length > 0)
				{
					Editor editor = settings.edit();
					editor.putInt(strKey, 1);
					editor.commit();
					nHasWidgetService = 1;
				}
			}

			if (nHasWidgetService != 1)
				return;

			if (action.equals("com.ralrazo.appwidget.refresh"))
			{
				switch (nRefreshAction)
				{
					case 6:
					{
						// The tapped area's view id travels in arg1 of handler message 2, and no
						// widget refresh follows.
						int area = intent.getIntExtra("hot_area", -1);
						handler.sendMessage(handler.obtainMessage(2, area, 0));
						return;
					}
					case 7:
					{
						forceRefresh = true;
						break;
					}
					case 2:
					{
						// The delay is picked once per process and reused by every later
						// ref_action 2.
						if (refreshDelay == -1)
							refreshDelay = AppConstants.random(6000) * 10;
						handler.sendEmptyMessageDelayed(6, refreshDelay);
						break;
					}
					case 14:
					{
						// If the extra is missing, alpha stays at -1, so the refresh below reloads
						// it from preferences.
						alpha = intent.getIntExtra("ref_alpha", -1);
						Log.d("ALPHA", "更新" + sizeNames[widgetType] + "天气插件透明度: " + alpha + "%");
						break;
					}
				}
			}

			// Codes 15, 16 and 17 act only while an animation runs. Clearing the flag stops the
			// animation loop, so its closing message 100 shows no failure toast, and the toast
			// here reports success, failure or no weather data instead.
			synchronized (refreshing)
			{
				if (refreshing)
				{
					if (nRefreshAction == 15)
					{
						refreshing = false;
						Toast.makeText(context, R.string.hot_area_refresh_weather, Toast.LENGTH_SHORT).show();
					}
					else if (nRefreshAction == 16)
					{
						refreshing = false;
						Toast.makeText(context, R.string.hot_area_refresh_weather_fail, Toast.LENGTH_SHORT).show();
					}
					else if (nRefreshAction == 17)
					{
						refreshing = false;
						Toast.makeText(context, R.string.widget_no_weather_info, Toast.LENGTH_SHORT).show();
					}
				}
			}

			if (nRefreshAction != 1)
			{
				Log.d("UPDATE", "WidgetProvider[" + sizeNames[widgetType] + "]" + "  Action= " + action);

				if (this.alpha == -1)
				{
					this.alpha = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE).getInt("alpha_weather", 20);
				}

				Log.d("WidgetProvider[" + sizeNames[widgetType] + "]", "Action= " + action);

				refreshWidget(this.context);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onEnabled(Context context)
	{
		// Runs when the first instance of this provider is placed. It marks the size enabled and
		// runs WidgetHelper.setup only when needsSetup asks for it.
		super.onEnabled(context);
		this.context = DensityUtils.wrapContext(context);
		saveEnabled(true);

		if (WidgetHelper.needsSetup(this.context))
		{
			WidgetHelper.setup(this.context);
		}

		TimeService.onWidgetEnabled(context);

	}

	@Override
	public void onDisabled(Context context)
	{
		// Runs after the last instance is removed. Clearing the size flag makes onReceive ignore
		// refresh broadcasts for this size.
		super.onDisabled(context);
		this.context = DensityUtils.wrapContext(context);
		saveEnabled(false);

		TimeService.onWidgetDisabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Host-driven update: the size is re-marked enabled before the refresh thread is started
		// or woken.
		this.context = DensityUtils.wrapContext(context);
		saveEnabled(true);
		TimeService.ensureStarted(context);
		refreshWidget(this.context);
	}

	/**
	 * Render callback for RefreshThread. setContext must come first, because buildViews,
	 * applyBitmap and the animation handler all read context, and the latter two change the views
	 * that buildViews created.
	 */
	public class RemoteViewsUpdater implements RefreshThread.RenderCallback
	{
		protected Context context;
		protected int appWidgetId;
		protected RemoteViews views;

		@Override
		public boolean applyBitmap(Bitmap bitmap)
		{
			// A missing or recycled bitmap leaves the failure message and a loading background
			// matched to the size: types 0 and 2 use the one-row image, types 1 and 3 the two-row
			// image.
			if (bitmap != null && !bitmap.isRecycled())
			{
				views.setImageViewBitmap(R.id.IdImageViewBk, bitmap);
				views.setTextViewText(R.id.TextViewMessage, "");
			}
			else
			{
				views.setTextViewText(R.id.TextViewMessage, "皮肤载入失败");
				if (widgetType == 0 || widgetType == 2)
					views.setImageViewResource(R.id.IdImageViewBk, R.drawable.loading_bg4x1);
				else
					// 1,3
					views.setImageViewResource(R.id.IdImageViewBk, R.drawable.loading_bg4x2);
			}

			// The views go to this provider's ComponentName, so every instance of the size shows
			// the same result. Returns false only when no context was set.
			if (context != null)
			{
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
				appWidgetManager.updateAppWidget(getComponentName(context), views);
				return true;
			}
			return false;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void buildViews()
		{
			try
			{
				String packageName = context.getPackageName();
				// The request codes differ between the areas of one layout. Each area therefore
				// keeps its own PendingIntent rather than replacing another's under
				// FLAG_UPDATE_CURRENT when their intents match.
				if (widgetType == 0)
				{
					views = new RemoteViews(packageName, R.layout.widget_4x1);
					setClickIntent(R.id.HotArea_4_1_1, calendarHotAreaIntents.get(R.id.HotArea_4_1_1), 0);
					setClickIntent(R.id.HotArea_4_1_2, calendarHotAreaIntents.get(R.id.HotArea_4_1_2), 1);
					setClickIntent(R.id.HotArea_4_1_3, calendarHotAreaIntents.get(R.id.HotArea_4_1_3), 2);
					setClickIntent(R.id.HotArea_4_1_4, calendarHotAreaIntents.get(R.id.HotArea_4_1_4), 3);
				}
				else if (widgetType == 1)
				{
					views = new RemoteViews(packageName, R.layout.widget_4x2);
					setClickIntent(R.id.HotArea_4_2_1, calendarHotAreaIntents.get(R.id.HotArea_4_2_1), 4);
					setClickIntent(R.id.HotArea_4_2_2, calendarHotAreaIntents.get(R.id.HotArea_4_2_2), 5);
					setClickIntent(R.id.HotArea_4_2_3, calendarHotAreaIntents.get(R.id.HotArea_4_2_3), 6);
					setClickIntent(R.id.HotArea_4_2_4, calendarHotAreaIntents.get(R.id.HotArea_4_2_4), 7);
					setClickIntent(R.id.HotArea_4_2_5, calendarHotAreaIntents.get(R.id.HotArea_4_2_5), 8);
				}
				else if (widgetType == 2)
				{
					views = new RemoteViews(packageName, R.layout.widget_4x1); // 5x1
					setClickIntent(R.id.HotArea_4_1_1, widget5x1HotAreaIntents.get(R.id.HotArea_4_1_1), 0);
					setClickIntent(R.id.HotArea_4_1_2, widget5x1HotAreaIntents.get(R.id.HotArea_4_1_2), 1);
					setClickIntent(R.id.HotArea_4_1_3, widget5x1HotAreaIntents.get(R.id.HotArea_4_1_3), 2);
				}
				else
				{
					views = new RemoteViews(packageName, R.layout.widget_4x2); // 5x2
					setClickIntent(R.id.HotArea_4_2_1, widget5x1HotAreaIntents.get(R.id.HotArea_4_2_1), 3);
					setClickIntent(R.id.HotArea_4_2_2, widget5x1HotAreaIntents.get(R.id.HotArea_4_2_2), 4);
					setClickIntent(R.id.HotArea_4_2_3, widget5x1HotAreaIntents.get(R.id.HotArea_4_2_3), 5);
					setClickIntent(R.id.HotArea_4_2_4, widget5x1HotAreaIntents.get(R.id.HotArea_4_2_4), 6);
					setClickIntent(R.id.HotArea_4_2_5, widget5x1HotAreaIntents.get(R.id.HotArea_4_2_5), 7);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (context != null)
			{
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
				appWidgetManager.updateAppWidget(getComponentName(context), views);
			}
		}

		@Override
		public boolean handleText(String message)
		{
			return false;
		}

		@Override
		public SkinRenderer createRenderer()
		{
			return renderWeather(context, appWidgetId);
		}

		@Override
		public String getWidgetKey()
		{
			return "widget_" + sizeNames[widgetType];
		}

		/**
		 * createRenderer passes the stored appWidgetId to renderWeather, which uses it as an index
		 * into sizeNames. Callers must pass a size index 0 to 3; the handler passes widgetType.
		 */
		@Override
		public void setContext(Context context, int appWidgetId)
		{
			this.context = context;
			this.appWidgetId = appWidgetId;
		}

		@Override
		public void onWeatherInfo(CityWeatherInfo weatherInfo)
		{

		}

		protected void setClickIntent(int viewId, Intent intent, int nMsgId)
		{
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nMsgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(viewId, pendingIntent);
		}

		/**
		 * Eight frames of the spinning refresh icon, indexed by message number modulo 8.
		 */
		public int[] refreshIcons = new int[] { R.mipmap.refresh_1, R.mipmap.refresh_2, R.mipmap.refresh_3, R.mipmap.refresh_4, R.mipmap.refresh_5,
						R.mipmap.refresh_6, R.mipmap.refresh_7, R.mipmap.refresh_8 };

		protected Handler animHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Message 100 ends the animation. When online, the icon returns to its first
				// frame, and a failure toast appears if nothing cleared refreshing before the loop
				// ran out. The flag is cleared either way.
				if (msg.what == 100)
				{
					if (NetworkUtils.isConnected(context))
					{
						views.setImageViewResource(R.id.widget_refresh, refreshIcons[0]);
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
						appWidgetManager.updateAppWidget(getComponentName(context), views);
						if (refreshing)
							Toast.makeText(context, R.string.hot_area_refresh_weather_fail, Toast.LENGTH_SHORT).show();
					}
					refreshing = false;
				}
				else
				{
					try
					{
						// Each frame rebuilds the whole layout, hot-area intents included, before
						// swapping the icon.
						buildViews();
						views.setImageViewResource(R.id.widget_refresh, refreshIcons[msg.what % 8]);
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
						appWidgetManager.updateAppWidget(getComponentName(context), views);
					}
					catch (Exception e)
					{
						Log.e("Exception", e.toString());
					}
				}
			}
		};

		@Override
		public boolean startRefreshAnimation()
		{
			// Returns false while another animation runs. Otherwise a background thread posts up
			// to 266 frames 60 ms apart (266 × 60 = 15960 ms, about 16 s), stops early once
			// refreshing is cleared, and then posts message 100.
			if (refreshing)
				return false;
			new Thread()
			{
				@Override
				public void run()
				{
					refreshing = true;
					int count = 266;
					for (int i = 0; i < count; i++)
					{
						if (!refreshing)
							break;
						animHandler.sendEmptyMessage(i % 8);
						try
						{
							Thread.sleep(60);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					animHandler.sendEmptyMessage(100);
				}
			}.start();
			return true;
		}
	}

	private static int refreshDelay = -1;

	protected Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message 2 is a hot-area click with the view id in arg1, message 5 carries
			// renderWeather's state in arg1, and message 6 is the delayed looper refresh.
			switch (msg.what)
			{
				case 2: // //weather
				{
					getCallback().setContext(context, widgetType);
					// Online, these three areas count as a weather refresh: the click is forwarded
					// only if a new animation started, so taps during a running refresh are
					// dropped. Other areas, and any area while offline, are forwarded at once.
					if ((msg.arg1 == R.id.HotArea_4_1_1 || msg.arg1 == R.id.HotArea_4_1_4 || msg.arg1 == R.id.HotArea_4_2_3) && NetworkUtils.isConnected(context))
					{
						boolean flag = getCallback().startRefreshAnimation();
						if (flag)
							WidgetUtils.handleHotAreaClick(context, msg.arg1);
					}
					else
					{
						WidgetUtils.handleHotAreaClick(context, msg.arg1);
					}
					break;
				}
				case 5:
				{
					WidgetUtils.handleRenderResult(context, msg.arg1);
					break;
				}
				case 6:
				{
					WidgetUtils.refreshLooper(context, false);
					break;
				}
			}
		}
	};

	protected CalendarController control;

	SkinRenderer renderWeather(Context context, int appWidgetId)
	{
		SkinRenderer drawer = createDrawer();

		// Renders synchronously from the current weather and skin data under "skin1/". The
		// returned state is posted as message 5, so WidgetUtils handles it on the handler's
		// thread.
		int state = drawer.render(context, WidgetHelper.getWeatherData(context), WidgetHelper.getSkinData(context), sizeNames[appWidgetId], "skin1/");
		handler.sendMessage(handler.obtainMessage(5, state, 0));
		return drawer;
	}

	protected int getSkinIndex()
	{
		control = CalendarController.getInstance(context);

		return control.getSkinSettings().getSkinIndex(context);
	}

	protected boolean hasWeatherInfo(CityWeatherInfo cityWeatherInfo)
	{
		if (cityWeatherInfo != null)
		{
			return cityWeatherInfo.hasCityWeatherInfo();
		}
		return false;
	}

	protected void saveEnabled(boolean enable)
	{
		// Reads this.context, so the caller must set it first. commit writes synchronously before
		// TimeService is told about the change.
		SharedPreferences settings = WidgetUtils.getPreferences(context, "widgeFileName");
		Editor editor = settings.edit();

		editor.putInt(serverKeys[widgetType], (enable ? 1 : 0));
		editor.commit();

		TimeService.onWidgetStateChanged(context);
	}

	synchronized void refreshWidget(Context context)
	{
		// Synchronized on this instance. A live thread is nudged, with refreshAll after ref_action
		// 7 and refresh otherwise. A missing or finished thread is replaced by a new one,
		// registered through setTask before it starts.
		RefreshThread objRefThread = getTask();

		if (objRefThread != null && objRefThread.isAlive())
		{
			if (forceRefresh)
			{
				objRefThread.refreshAll();
			}
			else
			{
				objRefThread.refresh();
			}
		}
		else
		{
			RefreshThread task = new RefreshThread();
			task.init(context, widgetType, getCallback());
			setTask(task);
			task.start();
		}
	}

	protected abstract void setTask(RefreshThread task);

	protected abstract RefreshThread getTask();

	protected abstract int getWidgetType();

	protected abstract ComponentName getComponentName(Context context);

	protected abstract RefreshThread.RenderCallback getCallback();

	protected abstract SkinRenderer createDrawer();

}

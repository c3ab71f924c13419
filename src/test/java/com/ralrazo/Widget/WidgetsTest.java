/*
 * Drives the app's home-screen widgets under Robolectric and checks what they draw and what they
 * do. setUp stores one city through addCity and saves weather JSON for it with WeatherResolver.
 * Each widget test then creates a widget through the shadow AppWidgetManager. It polls the
 * widget's view with waitForText until the background drawing has set a known text, and then
 * asserts the other texts. tap clicks a hot area and returns the activity that the click starts.
 * The TimeService and BootReceiver tests call these classes directly and read back preferences,
 * alarms, started services and broadcasts. The two nested shadows are registered in @Config so
 * that every test uses them.
 */
package com.ralrazo.Widget;

import static com.ralrazo.UI.weather.UIWeatherHomeAtyTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.calendar.logic.CityDataManager;
import com.nd.calendar.logic.WeatherResolver;
import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.DateLabels;
import com.ralrazo.Widget.PandaHome.PandaWidgetView;
import com.ralrazo.Widget.PandaHome.WidgetPandaProvider_4x1;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x3;
import com.ralrazo.Widget.calendar.CalWidgetProvider;
import com.ralrazo.Widget.calendar.MonthCalWidgetProvider_4x4;
import com.ralrazo.Widget.calendar.WeekCalWidgetProvider_4x2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * 桌面插件：放上桌面后画出日期、农历和插件城市（天气存储里的北京）的天气；周历月历翻页；点击打开的界面；
 * TimeService 的各个命令；开机启动服务。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WidgetsTest.ProviderUpdates.class, WidgetsTest.PendingIntentCopies.class })
public class WidgetsTest {

	/**
	 * Robolectric's AppWidgetManager has no updateAppWidget(ComponentName, RemoteViews), which the
	 * widgets use; as on a device, it updates every widget of the provider.
	 */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		/**
		 * Gives the same RemoteViews to each widget id that the shadow manager holds for the
		 * provider; if the provider has no widgets, nothing is updated.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			for (int id : getAppWidgetIds(provider)) {
				updateAppWidget(id, views);
			}
		}
	}

	/**
	 * Robolectric's PendingIntent keeps the very Intent it is given and, for FLAG_UPDATE_CURRENT, overwrites
	 * that object's extras; the widgets give it their shared static hot-area intents, so one area's intent
	 * would end up naming another. As on a device, the PendingIntent keeps a copy.
	 */
	@Implements(PendingIntent.class)
	public static class PendingIntentCopies extends ShadowPendingIntent {
		@Implementation
		protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
			// The copy is taken before the intent is handed on. A later FLAG_UPDATE_CURRENT call
			// that reuses the same static intent therefore cannot change the extras this
			// PendingIntent fires with.
			return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
		}
	}

	private Application app;
	// This is the shadow of the application's AppWidgetManager. Its createWidgets gives new widget
	// ids, and its getViewFor gives the view that a widget's latest RemoteViews were applied to.
	private ShadowAppWidgetManager widgets;
	// Today's date and its lunar text are computed once per test. The date, lunar and title
	// assertions compare the widgets' texts against these values.
	private DateInfo today;
	private String lunar;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		today = CalendarHelper.getToday();
		lunar = DateLabels.getLunarText(today);
		// addCity stores 北京 as a city, and the widgets take their city from the stored list.
		// timeServiceHandlesItsCommands later reads this city back as the first entry of
		// CityDataManager.
		CityInfo city = addCity("101010100", "北京");
		// The saved weather has a current temperature of 12 with 多云, and a second day entry of 15
		// and 5. These are the values the tests expect as the 4x1's max and min, the 4x2's 5°/15°
		// and the fortune widgets' 5~15℃.
		WeatherResolver.saveWeather(app, city.getId(), "{\"gmt\":\"8\",\"now\":{\"weather\":\"多云\",\"code\":1,\"temp\":\"12\"},"
				+ "\"days\":[{\"weather\":\"晴\",\"daytemp\":\"14\",\"nighttemp\":\"3\"},{\"weather\":\"多云\",\"daytemp\":\"15\",\"nighttemp\":\"5\"}]}");
	}

	/** 等插件的某个文字出现（插件在后台线程绘制） */
	private View waitForText(int widgetId, int textId, String expected) throws InterruptedException {
		// The loop runs up to 200 rounds of 25 ms, about five seconds. Each round runs the main
		// looper's pending work so posted updates are applied, and then reads the widget's view
		// again instead of keeping an earlier reference.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			View view = widgets.getViewFor(widgetId);
			TextView text = view == null ? null : (TextView) view.findViewById(textId);
			// contentEquals compares against the CharSequence directly, so a styled text with the
			// same characters also matches.
			if (text != null && expected.contentEquals(text.getText())) {
				return view;
			}
			Thread.sleep(25);
		}
		// When time runs out, this final read makes assertEquals fail with the expected text
		// beside what was shown, or beside null when the view or the text view is missing.
		View view = widgets.getViewFor(widgetId);
		TextView text = view == null ? null : (TextView) view.findViewById(textId);
		assertEquals(expected, text == null ? null : text.getText().toString());
		return view;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int add(Class<? extends AppWidgetProvider> provider, int layout) {
		// Creates exactly one widget of the provider with the given initial layout and returns its
		// id.
		return widgets.createWidgets(provider, layout, 1)[0];
	}

	/** 点一下插件上的控件，返回打开的界面 */
	private Intent tap(int widgetId, int viewId) throws InterruptedException {
		// getNextStartedActivity removes each entry it returns, so the empty loop drains
		// activities started earlier. The value returned below is then one started after this
		// click.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// 丢掉之前打开的界面
		}
		// performClick fires the PendingIntent set on that view. The activity may be started after
		// the main looper has run, which is why the loop below polls for it.
		widgets.getViewFor(widgetId).findViewById(viewId).performClick();
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(25);
		}
		// Returns null after about 2.5 seconds with nothing started; callers then fail when they
		// read the null intent.
		return null;
	}

	@Test
	public void weather4x1ShowsDateLunarAndCityWeather() throws Exception {
		View view = waitForText(add(WidgetProvider_4x1.class, R.layout.widget_4x1_new), R.id.luna_info, lunar);
		assertEquals("12", text(view, R.id.current_temperature));
		// The expected date is the zero-padded month and day, then two spaces, then the week name.
		// For example, month 3 and day 5 give 03/05 followed by two spaces; the 4x2 layout below
		// uses one space.
		assertEquals(String.format("%02d/%02d  %s", today.month, today.day, CalendarHelper.getWeekName(today)), text(view, R.id.date_info));
		assertEquals(lunar, text(view, R.id.luna_info));
		assertEquals("北京", text(view, R.id.city_left));
		assertEquals("多云", text(view, R.id.current_weather));
		assertEquals("15°", text(view, R.id.day_temperature_max));
		assertEquals("5°", text(view, R.id.day_temperature_min));
	}

	@Test
	public void weather4x2ShowsDateLunarAndCityWeather() throws Exception {
		View view = waitForText(add(WidgetProvider_4x2.class, R.layout.widget_4x2_new), R.id.lunar_info, lunar);
		assertEquals("12", text(view, R.id.current_temperature));
		assertEquals(String.format("%02d/%02d %s", today.month, today.day, CalendarHelper.getWeekName(today)), text(view, R.id.date_info));
		assertEquals(lunar, text(view, R.id.lunar_info));
		assertEquals("北京", text(view, R.id.city_name));
		assertEquals("5°/15°", text(view, R.id.temperature_range));
	}

	@Test
	public void weather5x1And5x2DrawTheirSkin() throws Exception {
		// These two providers are created with the older 4x1 and 4x2 layouts.
		int id5x1 = add(WidgetProvider_5x1.class, R.layout.widget_4x1);
		int id5x2 = add(WidgetProvider_5x2.class, R.layout.widget_4x2);
		for (int id : new int[] { id5x1, id5x2 }) {
			ImageView skin = null;
			// Polls until the background image view holds a BitmapDrawable, that is, until a skin
			// bitmap has been set. The view is fetched again each round, and a missing skin after
			// 200 rounds fails the assertion below.
			for (int i = 0; i < 200 && (skin == null || !(skin.getDrawable() instanceof BitmapDrawable)); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(25);
				skin = (ImageView) widgets.getViewFor(id).findViewById(R.id.IdImageViewBk);
			}
			assertTrue(skin.getDrawable() instanceof BitmapDrawable);
			// When the skin is drawn, the widget's message text must be empty.
			assertEquals("", text(widgets.getViewFor(id), R.id.TextViewMessage));
		}
	}

	/** The 91 desk's panda widget draws the applied skin's picture under its texts and hands the desk that image. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pandaWidgetDrawsTheAppliedSkin() throws Exception {
		// A 40x10 solid red PNG under the app's files directory serves as the applied skin's
		// picture.
		File picture = new File(app.getFilesDir(), "skins/1/skin.png");
		picture.getParentFile().mkdirs();
		Bitmap red = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WidgetHelper.applySkin(app, picture.getAbsolutePath(), true);
		// Clears earlier broadcasts so that only those sent after this update request are scanned.
		shadowOf(app).clearBroadcastIntents();
		// An action_type of 2 with widget_id 1 asks the panda provider to render widget 1. The
		// result comes back as ACTION_SET_VIEW broadcasts that carry an image_file path.
		new WidgetPandaProvider_4x1().onReceive(app, new Intent(PandaWidgetView.ACTION_WIDGET_UPDATE)
				.putExtra("action_type", 2).putExtra("widget_id", 1));
		// the widget's setup asks for a second render, which may be rewriting the image while it is read
		Bitmap drawn = null;
		// decodeFile returns null for a missing or unreadable file, so a file caught mid-write
		// leaves drawn null. The loop then tries again instead of failing.
		for (int i = 0; i < 200 && drawn == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
			List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
			for (int k = 0; k < broadcasts.size(); k++) { // the render thread may add one meanwhile
				Intent sent = broadcasts.get(k);
				if (PandaWidgetView.ACTION_SET_VIEW.equals(sent.getAction()) && sent.hasExtra("image_file")) {
					drawn = BitmapFactory.decodeFile(sent.getStringExtra("image_file"));
				}
			}
		}
		// Samples the drawn image's top-right pixel, which must be the skin's red.
		assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() - 1, 0));
	}

	@Test
	public void fortuneWidgetsShowDateLunarAndCityWeather() throws Exception {
		// The 4x2's city label joins the city and the current temperature with two spaces.
		View small = waitForText(add(AstroWidgetProvider_4x2.class, R.layout.widget_astro_4x2), R.id.widget_astro_city_name, "北京  12℃");
		// The date is written without zero padding, for example 3月5日 followed by the week name.
		assertEquals(today.month + "月" + today.day + "日 " + CalendarHelper.getWeekName(today), text(small, R.id.txt_date));
		assertEquals("农历" + lunar, text(small, R.id.txt_old_date));

		// the widgets draw on a background thread: wait for the last text that the 4x3 sets
		int large = add(AstroWidgetProvider_4x3.class, R.layout.widget_astro_4x3);
		waitForText(large, R.id.widget_astro_weather, "12℃");
		// The 4x3's city label carries the day's 5~15℃ range after one space instead of the
		// current temperature.
		assertEquals("北京 5~15℃", text(widgets.getViewFor(large), R.id.widget_astro_city_name));
		assertEquals("农历" + lunar, text(widgets.getViewFor(large), R.id.txt_old_date));
	}

	@Test
	public void weekWidgetShowsTodayAndPages() throws Exception {
		int id = add(WeekCalWidgetProvider_4x2.class, R.layout.widget_canlendar_week_4x2);
		View view = waitForText(id, R.id.week_title, today.year + "年" + today.month + "月");
		// Turns getDayOfWeek into a column index: adding 6 and taking the result mod 7 puts a
		// value of 1 in column 0 and a value of 0 in column 6. Cells are found by the resource
		// name week_day_ followed by that index.
		int dow = (CalendarHelper.getDayOfWeek(today) + 6) % 7;
		// A day cell starts with the day number and a newline, so checking for the day plus a
		// newline keeps, for example, day 1 from matching a cell that shows 12.
		assertTrue(text(view, app.getResources().getIdentifier("week_day_" + dow, "id", app.getPackageName())).startsWith(today.day + "\n"));

		// Paging one week forward keeps today's column, so that column must show the date seven
		// days on. The title may move to the next month or year.
		DateInfo next = CalendarHelper.addDays(today, 7);
		view.findViewById(R.id.nextWeek).performClick();
		view = waitForText(id, R.id.week_title, next.year + "年" + next.month + "月");
		assertTrue(text(view, app.getResources().getIdentifier("week_day_" + dow, "id", app.getPackageName())).startsWith(next.day + "\n"));

		// Paging back returns to the week that holds today, with the same title and cell as
		// before.
		view.findViewById(R.id.preWeek).performClick();
		view = waitForText(id, R.id.week_title, today.year + "年" + today.month + "月");
		assertTrue(text(view, app.getResources().getIdentifier("week_day_" + dow, "id", app.getPackageName())).startsWith(today.day + "\n"));
	}

	@Test
	public void monthWidgetShowsMonthAndPages() throws Exception {
		int id = add(MonthCalWidgetProvider_4x4.class, R.layout.widget_month_4x4);
		waitForText(id, R.id.month_title, today.year + "年" + today.month + "月");
		widgets.getViewFor(id).findViewById(R.id.nextmonth).performClick();
		// December rolls over to January of the next year; any other month just goes up by one.
		int y = today.month == 12 ? today.year + 1 : today.year;
		int m = today.month == 12 ? 1 : today.month + 1;
		View view = waitForText(id, R.id.month_title, y + "年" + m + "月");
		// 下个月 1 日在第一行，格子下方是农历或节日
		String first = null;
		// Scans the first row's seven cells for the one that shows day 1. The newline after 1
		// keeps days 10 to 19, and days of the previous month, from matching.
		for (int i = 0; i < 7; i++) {
			String cell = text(view, app.getResources().getIdentifier("month_day_" + i, "id", app.getPackageName()));
			if (cell.startsWith("1\n")) {
				first = cell;
			}
		}
		assertEquals("1\n" + monthLabel(new DateInfo(y, m, 1)), first);

		view.findViewById(R.id.prevmonth).performClick();
		waitForText(id, R.id.month_title, today.year + "年" + today.month + "月");
	}

	// Builds the expected second line of a month cell. It is the first space-separated festival if
	// there is one; otherwise it is the lunar month name plus 月 on a lunar first day, or the lunar
	// day name on any other day.
	private static String monthLabel(DateInfo d) {
		// trim comes before split so that a leading space cannot make the first piece empty.
		String festival = CalendarHelper.getInstance().getFestivals(d).trim();
		if (festival.length() > 0) {
			return festival.split(" ")[0];
		}
		DateInfo l = CalendarHelper.getInstance().solarToLunar(d);
		return l.day == 1 ? CalendarHelper.getLunarMonthName(l) + "月" : CalendarHelper.getLunarDayName(l.day);
	}

	@Test
	public void tapsOpenTheScreensTheWidgetsName() throws Exception {
		int w4x1 = add(WidgetProvider_4x1.class, R.layout.widget_4x1_new);
		// Waiting for the temperature ensures the widget has been drawn and its click intents set
		// before any tap.
		waitForText(w4x1, R.id.current_temperature, "12");
		// 热区没有设置：做该热区的默认项（日历，经欢迎页打开主界面）
		Intent opened = tap(w4x1, R.id.widgetLayout);
		// With no hot area stored, the whole-widget area opens UIWelcome with the action show_.
		assertEquals("com.ralrazo.UI.UIWelcome", opened.getComponent().getClassName());
		assertEquals("show_", opened.getAction());
		// 刷新按钮是热区 4_1_4：设成打开天气后点它，做它自己的设置
		app.getSharedPreferences("calendarSet", Context.MODE_MULTI_PROCESS).edit().putString("HotArea_4_1_4", "{\"packagename\":\"\","
				+ "\"classname\":\"\",\"action\":\"1\",\"appname\":\"天气\",\"intenturi\":\"\",\"type\":\"broadcastreceiver\"}").commit();
		assertEquals("show_weather", tap(w4x1, R.id.refresh_click_area).getAction());

		int w4x2 = add(WidgetProvider_4x2.class, R.layout.widget_4x2_new);
		waitForText(w4x2, R.id.current_temperature, "12");
		assertEquals("show_", tap(w4x2, R.id.widgetLayout).getAction());

		int fortune = add(AstroWidgetProvider_4x2.class, R.layout.widget_astro_4x2);
		waitForText(fortune, R.id.widget_astro_city_name, "北京  12℃");
		// Only the start of the action is checked here, and again for the week and month widgets
		// below.
		assertTrue(tap(fortune, R.id.txt_ys).getAction().startsWith("show_person_fortune"));

		int week = add(WeekCalWidgetProvider_4x2.class, R.layout.widget_canlendar_week_4x2);
		waitForText(week, R.id.week_title, today.year + "年" + today.month + "月");
		Intent day = tap(week, R.id.clickLayout);
		assertEquals(CalWidgetProvider.mainActivityName, day.getComponent().getClassName());
		assertTrue(day.getAction().startsWith("show_calendar_week"));

		int month = add(MonthCalWidgetProvider_4x4.class, R.layout.widget_month_4x4);
		waitForText(month, R.id.month_title, today.year + "年" + today.month + "月");
		assertTrue(tap(month, R.id.week1ll).getAction().startsWith("show_calendar_month"));
	}

	@Test
	public void timeServiceHandlesItsCommands() {
		// The test sets widgeTwoServer in widgeFileName to 1 to stand for widgets being present;
		// the test below sets it to 0 when the last widget goes.
		android.content.SharedPreferences widgetPrefs = app.getSharedPreferences("widgeFileName", 0);
		widgetPrefs.edit().putInt("widgeTwoServer", 1).commit();
		TimeService service = Robolectric.buildService(TimeService.class).create().get();
		// The first stored city is the one setUp added.
		int cityId = new CityDataManager(app).getCities(app).get(0).getId();

		// 50：插件城市
		service.onStartCommand(new Intent().putExtra("action_type", 50).putExtra("city_id", cityId), 0, 1);
		assertEquals(cityId, widgetPrefs.getInt("Widget_CityID", -1));
		// 110：皮肤；120：跟随 91 桌面
		service.onStartCommand(new Intent().putExtra("action_type", 110).putExtra("widget_skin", "/sdcard/skin/a.png"), 0, 2);
		assertEquals("/sdcard/skin/a.png", widgetPrefs.getString("widget_skin", null));
		service.onStartCommand(new Intent().putExtra("action_type", 120).putExtra("follow_panda", true), 0, 3);
		assertTrue(widgetPrefs.getBoolean("follow_panda", false));
		// 140：91 桌面插件 id
		service.onStartCommand(new Intent().putExtra("action_type", 140).putExtra("type", 0).putExtra("id", 7).putExtra("state", true), 0, 4);
		assertTrue(widgetPrefs.getString("panda_widget_4x1_ids", "").contains("\"7\""));
		// 150/160：定时更新天气
		service.onStartCommand(new Intent().putExtra("action_type", 160), 0, 5);
		// After command 160, no alarm is scheduled; command 150 must then leave one scheduled.
		assertEquals(0, shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().size());
		service.onStartCommand(new Intent().putExtra("action_type", 150), 0, 6);
		assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// 130：更新插件城市的天气
		shadowOf(app).clearStartedServices();
		service.onStartCommand(new Intent().putExtra("action_type", 130).putExtra("force_update", true), 0, 7);
		Intent weather = shadowOf(app).getNextStartedService();
		// Skips any other services started in between and keeps the first UpdateWeatherService
		// intent.
		while (weather != null && !weather.getComponent().getClassName().endsWith("UpdateWeatherService")) {
			weather = shadowOf(app).getNextStartedService();
		}
		assertNotNull(weather);
		// Its id extra must be the widget city that command 50 stored.
		assertEquals(cityId, weather.getIntExtra("id", -1));
		// 90/100/190/40/70：插件重绘的广播（90、190 让周历月历回到今天：ref_action 11）
		int[][] redraws = { { 90, 11 }, { 190, 11 }, { 100, 0 }, { 40, 0 }, { 70, 0 } };
		for (int[] cmd : redraws) {
			shadowOf(app).clearBroadcastIntents();
			service.onStartCommand(new Intent().putExtra("action_type", cmd[0]), 0, 8);
			boolean sent = false;
			for (Intent b : shadowOf(app).getBroadcastIntents()) {
				// Any one ACTION_REFRESH broadcast with the matching ref_action is enough; other
				// broadcasts are ignored.
				sent |= WidgetUtils.ACTION_REFRESH.equals(b.getAction()) && b.getIntExtra("ref_action", -1) == cmd[1];
			}
			assertTrue("command " + cmd[0], sent);
		}
	}

	@Test
	public void timeServiceStoppedWithTheLastWidgetStaysStopped() {
		android.content.SharedPreferences widgetPrefs = app.getSharedPreferences("widgeFileName", 0);
		widgetPrefs.edit().putInt("widgeTwoServer", 1).commit();
		// Only create runs here, standing for a service that was started while widgets existed.
		org.robolectric.android.controller.ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create();
		// the last widget goes
		widgetPrefs.edit().putInt("widgeTwoServer", 0).commit();
		shadowOf(app).clearStartedServices();
		// Destroying the service after the count drops to 0 must not start any service again.
		service.destroy();
		assertNull(shadowOf(app).getNextStartedService());
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((android.app.AlarmManager)
				app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// No scheduled alarm may have a PendingIntent whose saved intent targets TimeService;
			// alarms without an operation are skipped.
			assertFalse(alarm.operation != null
					&& new ComponentName(app, TimeService.class).equals(shadowOf(alarm.operation).getSavedIntent().getComponent()));
		}
	}

	@Test
	public void bootStartsTimeService() {
		// onReceive is called directly with the boot action; the first service started must be
		// TimeService.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, TimeService.class), started.getComponent());
	}
}

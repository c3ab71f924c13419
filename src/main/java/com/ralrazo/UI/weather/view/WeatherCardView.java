/*
 * One city page of the weather screen. It is a lazily inflated view whose header, air-quality
 * line, warning line and forecast rows are redrawn from a CityWeatherInfo, and its lower blocks
 * are handed to WeatherSubCards. prepare must run first, because refresh does nothing until the
 * view exists. bindInfo or setCityInfo then records the city and bumps requestId. Update results
 * arrive through onWeatherUpdated: on success it reloads the stored weather, on failure it marks
 * the failed state. recycle clears the city so the same page can show another one.
 */
package com.ralrazo.UI.weather.view;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.weather.WeatherIconResolver;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.CommData.WarningInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.manager.NewsInfoHelper;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherUpdateCallback;

import java.util.List;

/**
 * 天气页的一页（一个城市）：实况、空气质量、预警、提示和逐日预报。点空气质量、预警、提示打开各自的详情
 * （经 JumpUrlControl 的 cAct 3、6、1），点预报打开逐日详情。
 */
public class WeatherCardView {
	/**
	 * Base address for every detail link this page builds; act, cAct and city are appended to it
	 * as query parameters.
	 */
	static final String API = "http://api.weather.example/api/";

	/** 定位城市更新失败时，天气页可以提示打开定位服务 */
	public static boolean locationPromptShown = true;

	/**
	 * These start empty and recycle sets them back to empty, so a link built after recycle carries
	 * no city.
	 */
	public String cityCode = "";
	public String cityName = "";
	public int fromGps;
	/**
	 * cityId and cardId both receive info.getId(); only cityId is passed on, to subCards.bind.
	 */
	public int cityId;
	public int cardId;
	/**
	 * Incremented on every setCityInfo. It starts at 0 and recycle does not reset it.
	 */
	public int requestId;
	/**
	 * Set from outside; it is only passed to subCards.bind for the hourly curve.
	 */
	public int position;

	private final UIWeatherHomeAty activity;
	private View view;
	private View headerView;
	private CityWeatherInfo info;
	private final WeatherSubCards subCards;

	public WeatherCardView(UIWeatherHomeAty activity, NewsAdManager adManager, SohuInformationManager sohuManager,
			NewsInfoHelper newsHelper) {
		this.activity = activity;
		subCards = new WeatherSubCards(activity, adManager, sohuManager, newsHelper);
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/** 第一次用时建好视图 */
	public void prepare() {
		// Inflating a second time would drop the listeners and sub-card references already wired
		// to the first view.
		if (view != null) {
			return;
		}
		// Inflated without a parent; the caller attaches it through getView.
		view = LayoutInflater.from(activity).inflate(R.layout.weather_card, null);
		subCards.prepare(view);
		view.findViewById(R.id.card_aqi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a city code X gives the base address plus
				// ?act=103&cAct=3&city=X&cityName= followed by the encoded name.
				open("103", 3, "");
			}
		});
		view.findViewById(R.id.card_tip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open("104", 1, "");
			}
		});
		view.findViewById(R.id.card_warning).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open("105", 6, "");
			}
		});
		view.findViewById(R.id.card_forecast).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other three links, the forecast opens the detail activity directly by
				// class name. It passes an act=106 address and the city name, with no cAct and
				// without JumpUrlControl.
				Intent intent = new Intent();
				intent.setClassName(activity, "com.ralrazo.UI.weather.detail.WeatherDetailActivity");
				intent.putExtra("act", API + "?act=106&city=" + cityCode);
				intent.putExtra("city", cityName);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Builds ?act=…&cAct=…&city=…&cityName=… and appends extra unchanged, so a non-empty extra
	 * must begin with &. Only the city name is URL-encoded. If JumpUrlControl returns null,
	 * nothing opens.
	 */
	private void open(String act, int cAct, String extra) {
		String url = API + "?act=" + act + "&cAct=" + cAct + "&city=" + cityCode + "&cityName=" + Uri.encode(cityName) + extra;
		Intent intent = JumpUrlControl.getActionIntent(activity, url);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	public View getView() {
		return view;
	}

	/** 这一页显示的城市；每换一次城市，请求号加一，旧请求的结果不再送到这一页 */
	public void setCityInfo(CityWeatherInfo info) {
		// Keeps a reference to the same object, and later refresh calls read whatever state it
		// holds at that time.
		this.info = info;
		cityCode = info.getCityCode();
		cityName = info.getCityName();
		fromGps = info.getFromGps();
		cityId = info.getId();
		cardId = info.getId();
		requestId++;
	}

	/**
	 * If prepare has not run yet, the refresh step does nothing, but the city is still recorded.
	 */
	public void bindInfo(CityWeatherInfo info) {
		setCityInfo(info);
		refresh();
	}

	/** 按城市的天气重画这一页 */
	public void refresh() {
		// Returns silently before prepare and after recycle.
		if (view == null || info == null) {
			return;
		}
		TextView temp = (TextView) view.findViewById(R.id.card_temp);
		TextView weather = (TextView) view.findViewById(R.id.card_weather);
		TextView wind = (TextView) view.findViewById(R.id.card_wind);
		TextView aqi = (TextView) view.findViewById(R.id.card_aqi);
		TextView warning = (TextView) view.findViewById(R.id.card_warning);
		RealTimeWeatherInfo now = info.getRealTimeWeather();
		// When real-time data is missing or empty, the three header texts are cleared instead of
		// keeping the previous city's values.
		if (now != null && !now.isNullData()) {
			temp.setText(info.getTemperature());
			weather.setText(now.getNowWeather());
			// Wind and humidity share one line, joined by a humidity label.
			wind.setText(now.getWind() + "  湿度" + now.getHumidity());
		} else {
			temp.setText("");
			weather.setText("");
			wind.setText("");
		}
		CityWeatherInfo.PmIndex pm = info.getPmIndex();
		// With no index the air-quality line is hidden. Otherwise its text fills the weather_aqi
		// format with the AQI and text from the government source.
		if (pm != null) {
			aqi.setVisibility(View.VISIBLE);
			aqi.setText(activity.getString(R.string.weather_aqi, pm.getGovSource().getAqi(), pm.getGovSource().getText()));
		} else {
			aqi.setVisibility(View.GONE);
		}
		WarningInfo warningInfo = info.getWarningInfo();
		if (warningInfo != null) {
			warning.setVisibility(View.VISIBLE);
			warning.setText(warningInfo.getWeather() + warningInfo.getColor() + "预警");
		} else {
			warning.setVisibility(View.GONE);
		}

		LinearLayout forecast = (LinearLayout) view.findViewById(R.id.card_forecast);
		// The rows are rebuilt on every refresh, so old rows never pile up.
		forecast.removeAllViews();
		DayWeatherInfo days = info.getWeatherInfo();
		if (days != null) {
			List<DayWeatherInfo.DayInfo> list = days.getDays();
			// 第 0 项是昨天，从今天起显示
			for (int i = 1; i < list.size(); i++) {
				DayWeatherInfo.DayInfo day = list.get(i);
				// Each row is inflated against the forecast layout for its parameters but not
				// attached until addView. Example: a list of 8 days gives 7 rows; the first is
				// labelled as today and the rest show their dates.
				View row = LayoutInflater.from(activity).inflate(R.layout.weather_card_day, forecast, false);
				((TextView) row.findViewById(R.id.day_date)).setText(i == 1 ? "今天" : day.date);
				((ImageView) row.findViewById(R.id.day_icon))
						.setImageResource(WeatherIconResolver.getWeatherIcon(day.weather, day.dayCode, false));
				((TextView) row.findViewById(R.id.day_weather)).setText(day.weather);
				((TextView) row.findViewById(R.id.day_temp)).setText(day.tempOrg + "℃");
				forecast.addView(row);
			}
		}
		// The lower blocks are rebound from the stored response for cityId each time, not from the
		// in-memory info.
		subCards.bind(cityId, position);
		// Update state 4 shows the failure text. State 3 leaves the current text alone, for
		// example the updating text set by showRefreshing. Any other state clears the text.
		if (info.getUpdateState() == 4) {
			setState(R.string.weather_update_failed);
		} else if (info.getUpdateState() != 3) {
			setState(0);
		}
	}

	/** 重新读出城市已存的天气再画 */
	public void refreshWeather() {
		if (info != null) {
			// Loading is handed to the activity's weatherHelper together with this card.
			activity.weatherHelper.loadWeather(info, this);
		}
	}

	/** 页被回收，等下一个城市 */
	public void recycle() {
		// Clears the city but keeps the inflated view and requestId, so refresh does nothing until
		// new info is bound.
		info = null;
		cityCode = "";
		cityName = "";
		hideLoading();
	}

	public void showLoading() {
		if (view != null) {
			view.findViewById(R.id.card_loading).setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if (view != null) {
			view.findViewById(R.id.card_loading).setVisibility(View.GONE);
		}
	}

	public void showRefreshing() {
		showLoading();
		// Unlike showLoading, setState does not check view for null, so call this only after
		// prepare.
		setState(R.string.weather_updating);
	}

	private void setState(int text) {
		TextView state = (TextView) view.findViewById(R.id.card_state);
		// 0 serves as "clear", since 0 is never a valid resource id.
		if (text == 0) {
			state.setText("");
		} else {
			state.setText(text);
		}
	}

	/** 一次更新有了结果：成功（errorCode 0）时读出新天气重画，失败时标出 */
	public void onWeatherUpdated(int id, int errorCode, WeatherUpdateCallback callback) {
		// The spinner is hidden even when the page has been recycled and info is null.
		hideLoading();
		if (info == null) {
			return;
		}
		if (errorCode == 0) {
			// On success the state goes to 0, so refresh clears the status text. If the stored
			// weather for id cannot be loaded, the page is not redrawn and keeps its old content.
			info.setUpdateState(0);
			if (new WeatherIconResolver().loadCityWeather(activity, id, info)) {
				refresh();
			}
		} else {
			// On failure the state is set to 4 and the page is redrawn, which shows
			// weather_update_failed over the previous data.
			info.setUpdateState(4);
			refresh();
		}
	}
}

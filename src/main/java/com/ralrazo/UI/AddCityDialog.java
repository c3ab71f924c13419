/*
 * Dialog for finding a city by its typed name. Every text change starts a background request, and
 * the cities in the JSON reply become list rows. A tapped row, or the auto-locate button, is
 * handed to the CityStructListener after the dialog closes. prepare must run each time the dialog
 * is shown, after its content view exists. searchId ties each reply to the latest keystroke so
 * that slower, older replies are dropped.
 */
package com.ralrazo.UI;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.util.JsonUtils;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.Control.CityStructListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市：输入城市名在城市接口（act=108&key=）里查，点一个结果或"自动定位"交给监听者并关闭。
 */
public class AddCityDialog extends Dialog {
	/**
	 * The key parameter is added for each search through UrlBuilder.
	 */
	static final String SEARCH_URL = "http://api.weather.example/api/?act=108";

	private final Display display;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CityStructListener cityListener;
	/**
	 * Kept in the same order as the adapter's strings, so one list position indexes both.
	 */
	private final List<CityStruct> results = new ArrayList<CityStruct>();
	private ArrayAdapter<String> adapter;
	private int searchId;

	public AddCityDialog(Context context, int themeRes, Display display) {
		super(context, themeRes);
		this.display = display;
	}

	public void setCityListener(CityStructListener listener) {
		cityListener = listener;
	}

	/** 每次打开：清空输入和结果，宽度占满屏幕 */
	public void prepare() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = display.getWidth();
		getWindow().setAttributes(params);

		EditText input = (EditText) findViewById(R.id.et_add_city);
		ListView list = (ListView) findViewById(R.id.lv_add_city);
		// A non-null adapter also marks that the listeners are already wired, so reopening the
		// dialog does not add a second TextWatcher.
		if (adapter == null) {
			adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					select(results.get(position));
				}
			});
			input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					search(s.toString().trim());
				}
			});
			findViewById(R.id.btn_add_city_locate).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(new CityStruct("000000000", "自动定位", ""));
				}
			});
			findViewById(R.id.btn_add_city_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// Clearing the text fires afterTextChanged, which runs search with an empty key; that
		// raises searchId, so a reply still in flight from the last session is ignored.
		input.setText("");
		show(new ArrayList<CityStruct>());
	}

	private void select(CityStruct city) {
		dismiss();
		if (cityListener != null) {
			cityListener.onCitySelected(city);
		}
	}

	private void search(final String key) {
		// Incremented even for an empty key, so clearing the box also discards any pending
		// results.
		final int id = ++searchId;
		if (key.length() == 0) {
			show(new ArrayList<CityStruct>());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				UrlBuilder url = new UrlBuilder(SEARCH_URL);
				url.addParam("key", key);
				StringBuffer buffer = new StringBuffer();
				final List<CityStruct> found = new ArrayList<CityStruct>();
				// Any status other than 200, or a body without a cities array, leaves found empty,
				// and the list is then cleared.
				if (NetworkUtils.get(url.build(), buffer) == 200) {
					JSONObject obj = JsonUtils.parse(buffer.toString());
					JSONArray cities = obj == null ? null : obj.optJSONArray("cities");
					for (int i = 0; cities != null && i < cities.length(); i++) {
						JSONObject city = cities.optJSONObject(i);
						if (city != null) {
							found.add(new CityStruct(city.optString("code"), city.optString("name"), city.optString("provName")));
						}
					}
				}
				// Results are posted to the main looper because the adapter must change on the UI
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 只显示最后一次输入的结果
						if (id == searchId) {
							show(found);
						}
					}
				});
			}
		}).start();
	}

	private void show(List<CityStruct> cities) {
		results.clear();
		results.addAll(cities);
		adapter.clear();
		for (CityStruct city : cities) {
			// Each row's text is the city name, two spaces, then the province name.
			adapter.add(city.getName() + "  " + city.getProvName());
		}
		adapter.notifyDataSetChanged();
	}
}

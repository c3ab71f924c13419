/*
 * Grid adapter for the city-management page. It keeps its own copy of the city list and shows one
 * cell per city, plus a trailing plus cell while under MAX_CITY. Drag reorders change the copy in
 * moveItem, while commitMove only sends the page the from/to pair. Deletes change the copy and
 * send the index. Call setMessageCodes first, since every code is 0 until then.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市管理页（UIWeatherSetAty）的城市格子：每个城市一格，最后一格是加号（不满 30 个城市时）。
 * 删除、换位和进出编辑模式都以消息交给页面的 Handler（setMessageCodes 给出消息号）。
 */
public class CityAdapter extends DragGridAdapter {
	/**
	 * Example: 29 cities give 30 cells with the plus cell last; 30 cities give 30 cells and no
	 * plus.
	 */
	static final int MAX_CITY = 30;

	/** 编辑时删过城市 */
	public static boolean cityDeleted = false;

	private final Context context;
	private final Handler handler;
	private final List<CityWeatherInfo> cities = new ArrayList<CityWeatherInfo>();
	private int deleteCode;
	private int moveCode;
	private int modeCode;

	public CityAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setMessageCodes(int delete, int move, int modeSwitch) {
		deleteCode = delete;
		moveCode = move;
		modeCode = modeSwitch;
	}

	/** 显示这些城市（复制一份，拖动换位只改这一份） */
	public void setData(List<CityWeatherInfo> list) {
		// This does not call notifyDataSetChanged; callers refresh the grid themselves.
		cities.clear();
		cities.addAll(list);
	}

	public void addItem(CityWeatherInfo info) {
		cities.add(info);
		notifyDataSetChanged();
	}

	public int getCityCount() {
		return cities.size();
	}

	public void setEditMode(boolean edit) {
		setModifyMode(edit);
	}

	@Override
	public void setModifyMode(boolean modifyMode) {
		// The comparison runs before super stores the new value, so the page gets the mode message
		// only on a real switch.
		boolean changed = this.modifyMode != modifyMode;
		super.setModifyMode(modifyMode);
		if (changed) {
			handler.sendEmptyMessage(modeCode);
		}
	}

	@Override
	public int getDataCount() {
		return cities.size();
	}

	@Override
	public void moveItem(int from, int to) {
		// Out-of-range or equal positions do nothing.
		if (from == to || from < 0 || to < 0 || from >= cities.size() || to >= cities.size()) {
			return;
		}
		// Remove, then insert: [A,B,C] moved from 0 to 2 gives [B,C,A].
		cities.add(to, cities.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public void commitMove(int from, int to) {
		// arg1 is from and arg2 is to; the list was already reordered during the drag.
		handler.sendMessage(handler.obtainMessage(moveCode, from, to));
	}

	@Override
	public void removeItem(int index) {
		if (index < 0 || index >= cities.size()) {
			return;
		}
		cities.remove(index);
		// This flag is static and is not cleared here, so it stays true until other code resets
		// it.
		cityDeleted = true;
		notifyDataSetChanged();
		// The removed index is sent in arg1, after the copy and the grid are updated.
		handler.sendMessage(handler.obtainMessage(deleteCode, index, 0));
	}

	@Override
	public int getCount() {
		return cities.size() < MAX_CITY ? cities.size() + 1 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		// null marks the plus cell.
		return position < cities.size() ? cities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old text and visibility, so each branch below sets every
		// child.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.weatherset_city_item, parent, false);
		}
		TextView name = (TextView) view.findViewById(R.id.tv_city_item_name);
		TextView temp = (TextView) view.findViewById(R.id.tv_city_item_temp);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_city_item_icon);
		View location = view.findViewById(R.id.iv_city_item_location);
		View delete = view.findViewById(R.id.ivDeleteView);
		if (position >= cities.size()) {
			name.setText("+");
			temp.setText("");
			icon.setVisibility(View.INVISIBLE);
			location.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			return view;
		}
		CityWeatherInfo city = cities.get(position);
		name.setText(city.getCityName());
		RealTimeWeatherInfo now = city.getRealTimeWeather();
		if (now != null && !now.isNullData()) {
			temp.setText(now.getNowWeather() + " " + city.getTemperature());
			icon.setImageResource(city.getWeatherImg());
			icon.setVisibility(View.VISIBLE);
		} else {
			temp.setText("");
			icon.setVisibility(View.INVISIBLE);
		}
		// The location mark shows only when getFromGps() is 2.
		location.setVisibility(city.getFromGps() == 2 ? View.VISIBLE : View.GONE);
		// Delete buttons follow the inherited modifyMode.
		delete.setVisibility(modifyMode ? View.VISIBLE : View.GONE);
		return view;
	}
}

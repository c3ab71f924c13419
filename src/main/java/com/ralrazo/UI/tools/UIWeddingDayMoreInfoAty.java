/*
 * Collects the inputs for a wedding-day search (the man's zodiac sign, the woman's zodiac sign and
 * a year and month) and then opens UIYujiSeachResAty with them. Both signs start as the zodiac of
 * the current lunar year, and the date starts at today. One popup grid serves both sign buttons:
 * the manSelecting and womanSelecting flags are set by the button that opened it and cleared when
 * it closes, and they decide which sign a pick changes. A second popup picks the year and month,
 * and the search button passes all three values as intent extras.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Ctrl.DatePopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.AdBannerConfig;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UIWeddingDayMoreInfoAty extends UIBaseAty implements
		View.OnClickListener {
	private View backView;
	private boolean manSelecting = false;
	private boolean womanSelecting = false;

	private ImageButton manButton;
	private ImageButton womanButton;
	private Button dateButton; // 日期选择
	private Button searchButton;
	private DateInfo weddingDate;
	private DateInfo initialDate;
	// 生肖
	private String manZodiac, womanZodiac;
	/**
	 * Grid position i shows image i and stores SHENGXIAO_NAMES[i], and getShengxiaoIndex picks the
	 * starting image, so these must all list the twelve signs in the same order.
	 */
	public static final int[] zodiacImages = { R.drawable.rat_yellow,
			R.drawable.cattle_yellow, R.drawable.tiger_yellow,
			R.drawable.rabbit_yellow, R.drawable.dragon_yellow,
			R.drawable.snake_yellow, R.drawable.horse_yellow,
			R.drawable.sheep_yellow, R.drawable.monkey_yellow,
			R.drawable.chicken_yellow, R.drawable.dog_yellow,
			R.drawable.pig_yellow };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreweddingdayinfo);

		initViews();
		// initViews must run first, because initData sets images and text on the buttons it looks
		// up.
		initData();
	}

	private void initViews() {
		adaptViewToScreen(R.id.viewbkId);
		backView = findViewById(R.id.weddingbackId);
		manButton = (ImageButton) findViewById(R.id.seletManId);
		womanButton = (ImageButton) findViewById(R.id.seletWumenId);
		dateButton = (Button) findViewById(R.id.seletjiehundateId);
		searchButton = (Button) findViewById(R.id.seletjiehunSeachId);

		backView.setOnClickListener(this);
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	private void initData() {
		weddingDate = CalendarHelper.getCurrentDateInfo();
		initialDate = CalendarHelper.getCurrentDateInfo();
		// initialDate is used only for this lookup. The sign of the current lunar year becomes the
		// default for both people.
		LunarInfo lunarInfo = CalendarHelper.getInstance().getLunarInfo(initialDate);
		manZodiac = lunarInfo.getShenxiao();
		womanZodiac = lunarInfo.getShenxiao(); // 返回默认生肖

		int shengxiao_index = CalendarHelper.getShengxiaoIndex(lunarInfo.getShenxiao());
		manButton.setImageResource(zodiacImages[shengxiao_index]);
		womanButton.setImageResource(zodiacImages[shengxiao_index]);

		// Only year and month are shown; the day part of weddingDate never appears on the button.
		dateButton.setText(Integer.toString(weddingDate.year) + "年"
				+ Integer.toString(weddingDate.month) + "月");
	}

	public void onClick(View v) {
		// An exception from any branch, including the popups, is swallowed and the click does
		// nothing more.
		try {
			switch (v.getId()) {
			case R.id.weddingbackId:
				this.finish();
				break;
			case R.id.seletManId:
				// The flag tells the shared popup which button to update; the popup's dismiss
				// listener clears it.
				manSelecting = true;
				showZodiacPicker(findViewById(R.id.llContent)); // 生肖选择
				break;
			case R.id.seletWumenId:
				womanSelecting = true;
				showZodiacPicker(findViewById(R.id.llContent));
				break;
			case R.id.seletjiehundateId:
				showDatePicker(findViewById(R.id.seletjiehundateId)); // 日期选择
				break;

			case R.id.seletjiehunSeachId:
				startSearchResult();
				break;
			}
		} catch (Exception e) {
			return;
		}
	}

	// 显示生肖选择控件
	private void showZodiacPicker(View parent) {
		// 一个自定义的布局，作为显示的内容
		View contentView = getLayoutInflater().inflate(
				R.layout.shenxiaoselect, null, false);
		// 221 out of 255 makes the popup background about 87% opaque.
		contentView.getBackground().setAlpha(221); // 背景透明度
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.calendardatectrl));
		// A focusable popup takes input, so the back key can close it, which runs the dismiss
		// listener.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		// 生肖选择
		GridView gridView = (GridView) contentView
				.findViewById(R.id.selectGridShenxiaoId);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
		// The count of 12 matches the length of zodiacImages.
		for (int i = 0; i < 12; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", zodiacImages[i]);
			itemList.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, itemList,
				R.layout.shengxiaoitem, new String[] { "ItemImage" },
				new int[] { R.id.ItemImage });
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
				// Each flag is checked separately; the one set by the button that opened the popup
				// decides which sign changes.
				if (manSelecting) {
					manButton.setImageResource(zodiacImages[position]); // 将选择的生肖图片，替换到按钮上
					manZodiac = AdBannerConfig.HuangLiConst.SHENGXIAO_NAMES[position];
				}
				if (womanSelecting) {
					womanButton.setImageResource(zodiacImages[position]);
					womanZodiac = AdBannerConfig.HuangLiConst.SHENGXIAO_NAMES[position];
				}
				popupWindow.dismiss();// 点击后自动退出
			}
		});
		// Runs on every close, whether or not a sign was picked, so the next popup starts with
		// both flags false.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				manSelecting = false;
				womanSelecting = false;
			}
		});
	}

	// 日期选择
	private void showDatePicker(View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.datectrlyearmonth,
				null, false);
		final DatePopupWindow datePopup = new DatePopupWindow(
				contentView, 1, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		datePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
		datePopup.setFocusable(true);
		datePopup.setAnimationStyle(R.style.PopupAnimation);
		datePopup.showAtLocation(parent, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM,0 ,DensityUtils.dip2px(this, 0)); //相对于父控件的位置
		// Seeds the picker with the date already chosen, so reopening it starts from the last
		// confirmed month.
		datePopup.setDate(weddingDate) ;
		Button setDateButton = (Button) contentView.findViewById(R.id.setdateId);
		setDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the two confirm buttons write weddingDate; closing the popup any other way
				// keeps the earlier date.
				weddingDate = datePopup.getDate();
				dateButton.setText(Integer.toString(weddingDate.year) + "年"
						+ Integer.toString(weddingDate.month) + "月");
				datePopup.dismiss();	
			}
		});

		Button todayButton = (Button) contentView.findViewById(R.id.setTodaydateId);
		todayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setToday moves the picker to today before the date is read back, so this button
				// both picks and confirms today.
				datePopup.setToday();
				weddingDate = datePopup.getDate();
				dateButton.setText(Integer.toString(weddingDate.year) + "年"
						+ Integer.toString(weddingDate.month) + "月");
				datePopup.dismiss();		
			}
		});
	}

	public void startSearchResult(){
		Intent intent = new Intent(this, UIYujiSeachResAty.class);
		// nShowTpye 2 and bIsyi true are the same for every search from this screen. The wedding
		// date travels in a separate bundle under its own key.
		intent.putExtra("nShowTpye", 2);
		intent.putExtra("strMen", manZodiac);
		intent.putExtra("strWomen", womanZodiac);
		intent.putExtra("bIsyi", true);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo", weddingDate); 
    	intent.putExtras(bundle);
		// The result activity is started with request code 1.
		this.startActivityForResult(intent, 1);
	}
}

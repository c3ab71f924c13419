/*
 * Shows a compass that points to the direction of a chosen deity for one date, and whether the
 * current two-hour period is lucky. The date comes from the launching intent or defaults to now.
 * onResume loads the hour fortune and the day's YjcInfo through refreshInfo and registers the
 * orientation sensor. onAttachedToWindow then checks the first radio button, whose handler pushes
 * that YjcInfo direction into the CompassView. Sensor readings turn the dial until the user
 * presses it: a drag unregisters the sensor, a worker thread steps the dial back one degree at a
 * time, and the sensor is registered again only while the resumed flag is set.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Ctrl.CompassView;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.share.ShareHelper;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.util.DensityUtils;

import java.util.List;

public class UIWealthyDirectionAty extends UIBaseAty implements SensorEventListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private SensorManager sensorManager;
	private CompassView compassView;
	private float lastDirection = 0; //最后一次变量，用于sensor变化时界面的反应判断
	private TextView timeText;
	private TextView timeSecondText;
	private TextView shichengText;
	private TextView stateText;
	private TextView todayText;
	private RadioGroup radioGroup;
	private View shareButton;
	
	private YjcInfo yjcInfo;
	private DateInfo dateInfo;
	
	private TextView explainText;
	private boolean resumed;
	/**
	 * Builds the launch intent. The date extra is added only for a non-empty string, parsed as
	 * yyyy-MM-dd; without it onCreate falls back to the current date.
	 */
	public static Intent createIntent(Context context, String dateTime) {
		Intent localIntent = new Intent(context, UIWealthyDirectionAty.class);

		if (!TextUtils.isEmpty(dateTime))
			localIntent.putExtra("date", new DateInfo(dateTime, "yyyy-MM-dd"));
		return localIntent;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealthy_direction);
		
		Intent localIntent = getIntent();
		if (localIntent.hasExtra("date")){
			dateInfo = (DateInfo) localIntent.getSerializableExtra("date");
		}
		else{
			dateInfo = CalendarHelper.getCurrentDateInfo();
		}
		
		// initViews must run before refreshInfo and onCheckedChanged, which write to the views it
		// looks up. Nothing date-specific is shown until onResume.
		initViews();
		setTitleText("WealthyDirection");
	}
	
	private void initViews() {
		// Any failure here is swallowed, and the fields not yet assigned stay null.
		try {
			adaptViewToScreen(R.id.viewbkId);
			compassView = (CompassView) findViewById(R.id.compassview);
			compassView.setOnActionUpListener(compassListener);

			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			stateText = (TextView) findViewById(R.id.txt_current_state);
			timeText = (TextView) findViewById(R.id.txt_current_time);
			timeSecondText = (TextView) findViewById(R.id.txt_current_time_second);//第二排时辰
			shichengText = (TextView) findViewById(R.id.txt_time_shicheng);
			todayText = (TextView) findViewById(R.id.tv_today);
			explainText = (TextView) findViewById(R.id.tv_shen_explain);
			shareButton = findViewById(R.id.btn_share);
			radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
			
			findViewById(R.id.btn_back).setOnClickListener(this);
			shareButton.setOnClickListener(this);
			radioGroup.setOnCheckedChangeListener(this);

			if(AppConfig.GetInstance().DISABLE_SHARE){
				shareButton.setVisibility(View.GONE);
			}
			//屏幕适配
			setRadioIcon((RadioButton) findViewById(R.id.radio_xi), R.drawable.image_xi_show);
			setRadioIcon((RadioButton) findViewById(R.id.radio_cai), R.drawable.image_cai_show);
			setRadioIcon((RadioButton) findViewById(R.id.radio_fu), R.drawable.image_fu_show);
			setRadioIcon((RadioButton) findViewById(R.id.radio_male), R.drawable.image_male_show);
			setRadioIcon((RadioButton) findViewById(R.id.radio_female), R.drawable.image_female_show);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first to a
	 * 42 dp square, converted to pixels for the screen density; the icon sits above the button
	 * text.
	 */
	private void setRadioIcon(RadioButton button, int imgId) {
		Drawable img_on = getResources().getDrawable(imgId);
		int boundSize = DensityUtils.dip2px(this, 42);
		img_on.setBounds(0, 0, boundSize, boundSize);
		button.setCompoundDrawables(null, img_on, null, null); //设置顶部图标
	}
	
	/**
	 * getHourFortune supplies a two-character period name, which is split into one character per
	 * text view. All three views get the ji or xiong color depending on the state. The method then
	 * writes the period name and loads yjcInfo for the same date, which onCheckedChanged and
	 * shareScreen read. An exception stops the method and leaves yjcInfo as it was.
	 */
	private void refreshInfo() {
		try {
			DateInfo getDateInfo = dateInfo;
			String[] makeNew = getHourFortune(getDateInfo);
			if (makeNew != null && makeNew.length > 1){
				String state = makeNew[0];
				String[] time = splitShichen(makeNew[1]); // 1行时辰：xx,2行：时辰
				stateText.setText(state);
				timeText.setText(time[0]);
				timeSecondText.setText(time[1]);

				// Only the exact string 吉 counts as lucky, so the blank default from
				// getHourFortune gets the xiong color.
				if (state.equals("吉")){
					stateText.setTextColor(getResources().getColor(R.color.jixiong_hour_ji));
					timeText.setTextColor(getResources().getColor(R.color.jixiong_hour_ji));
					timeSecondText.setTextColor(getResources().getColor(R.color.jixiong_hour_ji));
				} 
				else{
					stateText.setTextColor(getResources().getColor(R.color.jixiong_hour_xiong));
					timeText.setTextColor(getResources().getColor(R.color.jixiong_hour_xiong));
					timeSecondText.setTextColor(getResources().getColor(R.color.jixiong_hour_xiong));
				}
			}
			String shicheng = getShichenName(getDateInfo);
			shichengText.setText(shicheng);
			yjcInfo = uiController.getCalendarManager().getYjcInfo(getDateInfo);
		} catch (Exception e) {
			return;
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_share:
			// Runs shareScreen on the main thread 30 ms after the click handler returns, not
			// inside it.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					shareScreen();
				}
			}, 30);
			break;
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Sum of absolute heading changes since the last redraw, reset to zero on each redraw.
	 */
	private float sensorDelta = 0f;
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				float direction = event.values[0]; 
				// Redraws only once the accumulated change passes 1 degree. From lastDirection
				// 10.0, readings 10.4, 10.9 and 11.3 add 0.4, 0.5 and 0.4, so only the third
				// (total 1.3) moves the dial. A wrap from 359 to 0 adds 359 and redraws at once.
				sensorDelta +=Math.abs(direction - lastDirection);
				if(sensorDelta>1){
					// The heading is negated so the dial turns opposite to the device's rotation.
					compassView.setDegree(-direction);
					sensorDelta = 0f;
				}
				// Updated on every reading, so each step measures only the change since the
				// previous event.
				lastDirection = direction;
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The rotate thread's final runnable reads this flag, so the sensor is not registered
		// again after onPause.
		resumed = true;
		try {
			// SENSOR_DELAY_FASTEST delivers readings as often as the device allows; the
			// sensorDelta threshold keeps small changes from redrawing.
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_FASTEST);
			refreshInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		resumed = false;
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}
	private void stopCompass(){
		try {
			compassView.recycle();
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back press (repeat count 0) and still hands the key to the
		// superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			this.finish(); // 返回键退出活动
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shared between the UI thread and the rotate worker thread: onRotate sets them and the worker
	 * steps currentDegree toward targetDegree.
	 */
	int targetDegree, currentDegree;
	float degreeDelta;
	/* 罗盘操作监听器 */
	private CompassView.ActionUpListener compassListener = new CompassView.ActionUpListener() {

		// Locking the dial stops sensor updates so they do not override the user's turn. Unlocking
		// does not register the sensor again here.
		public void onPressChanged(boolean isLocked) {
			if (isLocked)
				sensorManager.unregisterListener(UIWealthyDirectionAty.this);
		}

		public void onRotate(float angle, float tax) {

			// The int cast happens before % 360: an angle of 370.6 gives 370 % 360 = 10. A
			// negative angle keeps its sign, so -30.2 gives -30.
			degreeDelta = tax - angle;
			targetDegree = (int) angle % 360;
			currentDegree = (int) tax % 360;

			// 逐度转回目标角度，完成后重新监听方向传感器
			Thread rotate = new Thread(new Runnable() {

				public void run() {

					// Moves one degree every 10 ms, so a gap of 90 degrees takes about 900 ms. It
					// walks the numeric difference, not the shorter way around the circle.
					while (currentDegree != targetDegree) {
						try {
							Thread.sleep(10);
							if (targetDegree > currentDegree)
								currentDegree += 1;
							else
								currentDegree -= 1;

							// View updates must happen on the UI thread, so each step posts
							// setDegree there.
							runOnUiThread(new Runnable() {
								public void run() {
									compassView.setDegree(currentDegree);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Registered on the UI thread once the dial is back, if the screen is still
					// resumed, which undoes the unregister done in onPressChanged when the dial was locked.
					runOnUiThread(new Runnable() {
						public void run() {
							if (resumed)
								sensorManager.registerListener(UIWealthyDirectionAty.this,
										sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
										SensorManager.SENSOR_DELAY_FASTEST);
						}
					});
				}
			});
			rotate.start();
		}
	};
	
	@Override
	protected void onDestroy() {
		// Frees the compass view's resources; stopCompass ignores any exception from recycle.
		stopCompass();
		super.onDestroy();
	}
	
	/**
	 * 判断吉、凶
	 */
	public String[] getHourFortune(DateInfo dateInfo) {
		// The defaults are one and two full-width spaces, so a failed lookup leaves blank text and
		// splitShichen still finds two characters.
		String strArryFortune[] = new String[2];
		strArryFortune[0] = "　";
		strArryFortune[1] = "　　";
		try{
			int nHourID = 0;
			int hour = dateInfo.hour;
			// Hour 23 is folded into 0 so that (hour + 1) / 2 maps the day into 12 two-hour
			// periods indexed 0 to 11: hours 23 and 0 give 0, hours 1 and 2 give 1, hours 21 and
			// 22 give 11.
			if (hour == 23)
				hour = 0;
			nHourID = (hour + 1) / 2;
			String strFortuneHour = (String) CalendarHelper.getInstance().getHourFortunes(dateInfo).get(nHourID);
			// Any exception (a null date, a short list or a short entry) is swallowed. The method
			// then returns the defaults, or whatever fillFortune already wrote.
			fillFortune(strFortuneHour, strArryFortune);
		}catch (Exception e) {
		}
		return strArryFortune;
	}
	
	private void fillFortune(String strFortuneHour,String strArryFortune[]){
		// An entry containing 吉 anywhere is marked lucky and every other entry unlucky; the first
		// two characters are kept as the period name.
		if (strFortuneHour.indexOf("吉") == -1){
			strArryFortune[0] = "凶";
		}
		else{
			strArryFortune[0] = "吉";
		}
		strArryFortune[1] = strFortuneHour.substring(0, 2); // 1 代表 时辰
	}
	
	/**
	 * Returns the first and second characters as separate strings. A name shorter than two
	 * characters throws StringIndexOutOfBoundsException, which refreshInfo catches.
	 */
	public String[] splitShichen(String shichen){
		String[] splitArray = new String[2];
		if (splitArray == null && splitArray.length <= 0)
			return splitArray;
		splitArray[0] = shichen.substring(0, 1); //第一个子
		splitArray[1] = shichen.substring(1, 2); //第2个子
		return splitArray;
	}
	
	public String getShichenName(DateInfo datInfo){
		String shichenName = null;
		// The period index is (hour + 1) / 2, so hour 3 gives 2, and the name is the first two
		// characters of that fortune_time entry. Hour 23 is not folded to 0 here and gives 12. An
		// index outside the array leaves the result null.
		int shichen = (datInfo.hour + 1) / 2;
		String[] shichenArray = getResources().getStringArray(R.array.fortune_time);
		for (int i = 0; i < shichenArray.length; i++) {
			if (shichen == i)
				shichenName = shichenArray[shichen].substring(0, 2);  //截取子时两个字
		}
		return shichenName;
	}
	@Override
	public void onCheckedChanged(RadioGroup checkGroup, int radioId) {
		String s = null;
		// 未单独设置说明的选项沿用默认说明
		int titlenameId = 0, todayId = 0, id = 0, explainId = R.string.male_explain;
		try {
			switch (radioId) {
			case R.id.radio_xi:
				id = R.drawable.image_xi_show;
				s = yjcInfo.getStrXiShen();
				explainId = R.string.xi_explain;
				titlenameId = R.string.current_xishen_direction;
				todayId = R.string.today_xishen_direction;
				setTitleText("WealthyDirection_XiShen");
				break;
			case R.id.radio_fu:
				id = R.drawable.image_fu_show;
				s = yjcInfo.getStrFuShen();
				explainId = R.string.fu_explain;
				titlenameId = R.string.current_fushen_direction;
				todayId = R.string.today_fushen_direction;
				setTitleText("WealthyDirection_FuShen");
				break;
			case R.id.radio_cai:
				id = R.drawable.image_cai_show;
				s = yjcInfo.getStrCaiShen();
				explainId = R.string.cai_explain;
				titlenameId = R.string.current_caishen_direction;
				todayId = R.string.today_caishen_direction;
				setTitleText("WealthyDirection_CaiShen");
				break;
			case R.id.radio_male:
				id = R.drawable.image_male_show;
				s = yjcInfo.getStrMenVIP();
				explainId = R.string.male_explain;
				titlenameId = R.string.current_maleshen_direction;
				todayId = R.string.today_male_direction;
				setTitleText("WealthyDirection_Male");
				break;
			case R.id.radio_female:
				id = R.drawable.image_female_show;
				s = yjcInfo.getStrWomenVIP();
				titlenameId = R.string.current_femaleshen_direction;
				todayId = R.string.today_female_direction;
				setTitleText("WealthyDirection_FeMale");
				break;

			}
			// id stays 0 for an unknown radio id, which leaves the compass and explanation
			// unchanged. A null yjcInfo throws inside the switch, and the catch leaves every view
			// as it was.
			if (id > 0) {
				String labelStr = getString(explainId);
				compassView.setDirection(s, id, labelStr, getString(titlenameId));				
				explainText.setText(labelStr);
			}
			if (todayId > 0) {
				// The today string is used as a format pattern and filled with the direction text
				// s.
				todayText.setText(String.format(getString(todayId), s));
			}
		} catch (Exception e) {
			return;
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		checkSensorSupport();
		// Checking the first option fires onCheckedChanged, which needs the yjcInfo that
		// refreshInfo loaded in onResume; the activity window is attached after onResume.
		radioGroup.check(R.id.radio_xi);
	}

	private void checkSensorSupport(){
		try {
			// sensorManager can still be null if initViews failed before assigning it.
			if(sensorManager == null){
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); //初始化sensorManager
			}
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
			// With no orientation sensor, a long toast appears at screen center. The not_support
			// icon is inserted at index 0 of the toast's own layout, left of the text with a 5 dp
			// gap. If the toast view is missing or is not a LinearLayout, the exception is
			// swallowed and no toast is shown.
			if (sensors.isEmpty()) {
				Toast toast = Toast.makeText(this, R.string.not_support_toast_txt, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout linearLayout = (LinearLayout) toast.getView();
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, DensityUtils.dip2px(this, 5), 0);
				imageView.setLayoutParams(lp);
				imageView.setImageResource(R.drawable.not_support);
				linearLayout.addView(imageView,0);
				toast.show();
			}
		} catch (Exception e) {
		}
	}
	
	private void shareScreen(){
		try {
			// The button stays disabled during the share call and is re-enabled in finally. There
			// is no catch, so an exception still reaches the caller after that.
			shareButton.setEnabled(false);
			shareButton.setPressed(false);
			shareButton.setFocusable(false);
			
			ShareHelper.getInstance(this).shareWealthyDirection(uiController, findViewById(R.id.viewbkId),CalendarHelper.getCurrentDateInfo(),yjcInfo);
		}finally{
			shareButton.setEnabled(true);
		}
	}
}

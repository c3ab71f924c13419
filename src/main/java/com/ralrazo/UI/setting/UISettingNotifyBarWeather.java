/*
 * Toggles whether weather is shown in the notification bar; the state is stored under
 * "show_notity_weather". The row and the check image both call setWeatherNotify with the opposite
 * of the current state. Turning it on while push is unbound starts binding instead of saving.
 * onResume reapplies the stored state, which also saves it and refreshes widgets.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.ralrazo.Widget.WidgetHelper;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.util.DensityUtils;

public class UISettingNotifyBarWeather extends Activity{
	private ImageView weatherCheck; 
	private LinearLayout contentLayout;
	private View splitView;
	private View weatherLayout;
	
	private View backButton;
    private SettingsStore prefs = null;
    private boolean weatherEnabled = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.setting_notify_bar_weather);
    	
    	prefs = SettingsStore.getInstance(this);
		
    	splitView = findViewById(R.id.setting_notify_weather_split);
    	contentLayout = (LinearLayout)findViewById(R.id.setting_notify_bar_weather_content_layout);
    	
    	backButton = findViewById(R.id.setting_notyfy_bar_weather_btn_back);
    	backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UISettingNotifyBarWeather.this.finish();
			}
		});
    	
    	weatherLayout = findViewById(R.id.setting_notify_weather_layout);
    	weatherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWeatherNotify(!weatherEnabled);
			}
		});
    	
    	weatherCheck = (ImageView)findViewById(R.id.setting_notify_weather_check);
    	weatherCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWeatherNotify(!weatherEnabled);
			}
		});
    }
    
    
    private void setWeatherNotify(boolean bEnable)
    {
		// Turning off never needs binding; turning on while unbound only calls bindPush and leaves
		// weatherEnabled unchanged.
		if(bEnable && !PushHelper.isPushBound(UISettingNotifyBarWeather.this))
		{
			PushHelper.bindPush(UISettingNotifyBarWeather.this);
		}
		else
		{
			weatherEnabled = bEnable;
	        prefs.putBoolean("show_notity_weather", weatherEnabled);
	        prefs.save();
	        
	        // The content height is set to 58dp and the divider is hidden on every save, whether
	        // the feature is turned on or off.
	        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
	        if(params != null)
	        {
	        	params.height = DensityUtils.dipToPx(58.0F);
	        }
	        splitView.setVisibility(View.GONE);
	        
	        if(bEnable)
	        {
	        	weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
	        }
	        else
	        {
	        	weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
	        }
	        // Widgets are refreshed after each saved change so the new setting takes effect.
	        WidgetHelper.refreshWidgets(this);
		}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Defaults to true; when push is unbound it is forced to false, and the setWeatherNotify
    	// call below then writes that false into the stored value.
    	weatherEnabled = prefs.getBoolean("show_notity_weather", true);
        if (!PushHelper.isPushBound(this))
        {
        	weatherEnabled = false;
        }
        setWeatherNotify(weatherEnabled);
        prefs.getInt("notify_weather_color", 9999);
    }
    
}

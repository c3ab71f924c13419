/*
 * Three seek bars set the transparency of the weather, calendar and yunshi widgets. The value of a
 * bar is written to the "widget_alpha" preferences when the user releases it, and a per-widget
 * flag records that it changed. onPause pushes only the flagged values to the widgets through
 * WidgetUtils.updateWidgetAlpha, and onResume clears the flags. In onCreate, loadAlphas must run
 * before initViews so the bars start at the stored values, and the tags must be set before any
 * touch reaches the shared listener.
 */
package com.ralrazo.UI.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtils;
import com.nd.calendar.util.DensityUtils;

public class UISettingPlugTransparency extends UIBaseAty implements SeekBar.OnSeekBarChangeListener
{
	private Button backButton;
	private TextMoveSeekBar weatherSeekBar;
	private TextMoveSeekBar calendarSeekBar;
	private TextMoveSeekBar yunshiSeekBar;
	
	private int weatherAlpha;
	private int calendarAlpha;
	private int yunshiAlpha;
	
	private SharedPreferences alphaPrefs;
	
	/**
	 * A single listener serves all three bars and tells them apart by these tag strings.
	 */
	private final String weatherSeekBarTag = "weather_seekbar";
	private final String calendarSeekBarTag = "calendar_seekbar";
	private final String yunshiSeekBarTag = "yunshi_seekbar";
	
	/**
	 * Set when a bar is released and cleared once its value has been pushed, or on resume.
	 */
	private boolean weatherChanged = false;
	private boolean calendarChanged = false;
	private boolean yunshiChanged = false;
	private final int textColor = 0xff666666;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_plug_transparency_aty);
        
        loadAlphas();
        initViews();
        bindSeekBarListeners();
        bindSeekBarTags();
        
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UISettingPlugTransparency.this.finish();
			}
		});
    }
    private void loadAlphas(){
    	alphaPrefs =getSharedPreferences("widget_alpha", 0);
		// The defaults 20, 63 and 63 are repeated in applyChangedAlphas; both places must change
		// together.
		weatherAlpha = alphaPrefs.getInt("alpha_weather", 20);
		calendarAlpha = alphaPrefs.getInt("alpha_calendar", 63);
		yunshiAlpha = alphaPrefs.getInt("alpha_yunshi", 63);
    }
    private void bindSeekBarTags(){
    	weatherSeekBar.setTag(weatherSeekBarTag);
    	calendarSeekBar.setTag(calendarSeekBarTag);
    	yunshiSeekBar.setTag(yunshiSeekBarTag);
    }
    private void bindSeekBarListeners(){
    	weatherSeekBar.setOnSeekBarChangeListener(this);
    	calendarSeekBar.setOnSeekBarChangeListener(this);
    	yunshiSeekBar.setOnSeekBarChangeListener(this);
    }
    
    private void initViews(){
    	backButton = (Button)findViewById(R.id.setting_skin_manage_btn_back);
    	weatherSeekBar = (TextMoveSeekBar) findViewById(R.id.seekbar_weather);
    	calendarSeekBar = (TextMoveSeekBar) findViewById(R.id.seekbar_calendar);
    	yunshiSeekBar = (TextMoveSeekBar) findViewById(R.id.seekbar_yunshi);
    	
    	weatherSeekBar.setTextColor(textColor);
    	calendarSeekBar.setTextColor(textColor);
    	yunshiSeekBar.setTextColor(textColor);
    	
    	// Only the side paddings are converted from 20dp to pixels; the top value 50 is passed as
    	// it is.
    	weatherSeekBar.setPaddings(DensityUtils.dipToPx(UISettingPlugTransparency.this, 20.0F), 50, DensityUtils.dipToPx(UISettingPlugTransparency.this, 20.0F), 0);
    	calendarSeekBar.setPaddings(DensityUtils.dipToPx(UISettingPlugTransparency.this, 20.0F), 50, DensityUtils.dipToPx(UISettingPlugTransparency.this, 20.0F), 0);
    	yunshiSeekBar.setPaddings(DensityUtils.dipToPx(UISettingPlugTransparency.this, 20.0F), 50, DensityUtils.dipToPx(UISettingPlugTransparency.this, 20.0F), 0);
    	
    	weatherSeekBar.setTextSize(22);
    	calendarSeekBar.setTextSize(22);
    	yunshiSeekBar.setTextSize(22);
    	
    	// The progress is set before the listeners are bound, so setting the initial value records
    	// no change.
    	weatherSeekBar.setProgress(weatherAlpha);
    	calendarSeekBar.setProgress(calendarAlpha);
    	yunshiSeekBar.setProgress(yunshiAlpha);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each visible session starts with no pending widget updates.
		this.resetChangedFlags();
	}
	
	/**
	 * Values are saved only when the user releases a bar, not while dragging.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Relies on the tags set in bindSeekBarTags to identify which widget's key to write.
		String seekBarTag = seekBar.getTag().toString();
		int progress = seekBar.getProgress();
		if(seekBarTag.equals(weatherSeekBarTag)){
			// commit writes synchronously, so the value is on disk before onPause reads it back.
			alphaPrefs.edit().putInt("alpha_weather", progress).commit();
			weatherChanged = true;
		}
		else if(seekBarTag.equals(calendarSeekBarTag)){
			alphaPrefs.edit().putInt("alpha_calendar", progress).commit();
			calendarChanged = true;
		}
		else if(seekBarTag.equals(yunshiSeekBarTag)){
			alphaPrefs.edit().putInt("alpha_yunshi", progress).commit();
			yunshiChanged = true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		this.applyChangedAlphas();
	}
	
	// Pushes the stored alpha to the matching widget type (14 weather, 12 calendar, 13 yunshi)
	private void applyChangedAlphas(){
		// Each flag is cleared after its push, so a later pause without a new drag sends nothing.
		if(weatherChanged){
			WidgetUtils.updateWidgetAlpha(this, 14, alphaPrefs.getInt("alpha_weather", 20));
			weatherChanged = false;
		}
		if(calendarChanged){
			WidgetUtils.updateWidgetAlpha(this, 12, alphaPrefs.getInt("alpha_calendar", 63));
			calendarChanged = false;
		}
		if(yunshiChanged){
			WidgetUtils.updateWidgetAlpha(this, 13, alphaPrefs.getInt("alpha_yunshi", 63));
			yunshiChanged = false;
		}
	}
	
	private void resetChangedFlags(){
		weatherChanged = false;
		calendarChanged = false;
		yunshiChanged = false;
	}
}

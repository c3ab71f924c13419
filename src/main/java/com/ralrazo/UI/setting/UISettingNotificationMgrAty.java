/*
 * Notification settings screen with three image toggles (warnings, weather and solar-term
 * reminders) and a choice of video autoplay mode. Each toggle flips its boolean field, saves it to
 * SettingsStore and swaps the checked or unchecked drawable. The weather and solar-term toggles
 * first require push binding: if push is not bound, a tap starts bindPush instead of toggling.
 * onResume rebuilds all three states from the preferences, forcing them off while push is unbound,
 * and every onPause starts a new SettingSyncTask. The autoplay row opens an action sheet, and the
 * chosen item is stored through VideoSettings.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.ralrazo.UI.vedio.VideoSettings;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.analytics.Analytics;
import com.commonUi.commonDialog.ActionSheetDialog;
import com.nd.calendar.common.SettingsStore;

public class UISettingNotificationMgrAty extends UIBaseAty implements View.OnClickListener,ActionSheetDialog.OnSheetItemClickListener
{
	private ImageView warningCheck; 
	private ImageView weatherCheck;
	private ImageView jieqiCheck;//节气提醒
	private TextView autoPlayText;
	
    /**
     * These fields mirror the drawn state and are refreshed in every onResume, so the click
     * handlers flip the value the user currently sees.
     */
    boolean warningEnabled = false;
    boolean weatherEnabled = false;
    boolean reservedFlag = false;
    boolean jieqiEnabled = false;
	
    private SettingsStore prefs = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_mgr);
        
        setupViews();
		setTitleText("SettingNotificationMgr");
    }
    
    private void setupViews()
    {
        // prefs is assigned here, before any of the click handlers below can run.
        ScreenAdapter.adapt(findViewById(R.id.viewbkId), getWindowManager().getDefaultDisplay());
        prefs = SettingsStore.getInstance(this);
    	
    	warningCheck = (ImageView)findViewById(R.id.ckb_warning);
    	warningCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
                // Unlike the other two toggles, the warning toggle does not check push binding.
                warningEnabled = !warningEnabled;    
                prefs.putBoolean("warning_notify", warningEnabled);
                prefs.save();
                if (warningEnabled) {
                	warningCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
                }
                else {
                	warningCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
                }
			}
		});
    	
    	weatherCheck = (ImageView)findViewById(R.id.ckb_weather);
    	weatherCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// While push is unbound, a tap only starts binding and leaves the state unchanged,
				// so the user must tap again after binding succeeds.
				if (!PushHelper.isPushBound(UISettingNotificationMgrAty.this)) {
					PushHelper.bindPush(UISettingNotificationMgrAty.this);
				} else {
					weatherEnabled = !weatherEnabled;    	
					prefs.putBoolean("weather_notify", weatherEnabled);

					prefs.save();
					if (weatherEnabled) {
						weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
						// The analytics event id depends on the direction of the change (260201
						// when turned on, 260202 when turned off), and the label names the item.
						Analytics.submitEvent(UISettingNotificationMgrAty.this.getApplicationContext(), 
			            		260201, "天气预报");
					}
					else {
						weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
						Analytics.submitEvent(UISettingNotificationMgrAty.this.getApplicationContext(), 
			            		260202, "天气预报");
					}
					// A weather change requests a sync, while a solar-term change calls
					// requestPandaUpdate instead.
					TimeService.requestSync(UISettingNotificationMgrAty.this.getApplicationContext());
				}
			}
		});  
    	
    	jieqiCheck = (ImageView)findViewById(R.id.ckb_jieqi);   
    	autoPlayText = (TextView)findViewById(R.id.tvAutoPlay);
    	jieqiCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (!PushHelper.isPushBound(UISettingNotificationMgrAty.this)) {
					PushHelper.bindPush(UISettingNotificationMgrAty.this);
				} else {
					jieqiEnabled = !jieqiEnabled;
					prefs.putBoolean("jieqi_notify", jieqiEnabled);
					prefs.save();
					if (jieqiEnabled) {
						jieqiCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
						Analytics.submitEvent(UISettingNotificationMgrAty.this.getApplicationContext(), 
			            		260201, "节气提醒");
					}
					else {
						jieqiCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
						Analytics.submitEvent(UISettingNotificationMgrAty.this.getApplicationContext(), 
			            		260202, "节气提醒");
					}
					TimeService.requestPandaUpdate(UISettingNotificationMgrAty.this.getApplicationContext());
				}
			}
		});  
        findViewById(R.id.setting_btn_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) 
            {
                finish();
            }
        });
    	findViewById(R.id.layoutAutoPlay).setOnClickListener(this);
    	// autoPlayOptions is an instance field, so it is already initialised here even though it
    	// is declared further down; the stored index must lie between 0 and 2.
    	autoPlayText.setText(autoPlayOptions[VideoSettings.getAutoPlayIndex()]);
    }    
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
        // While push is unbound, all three toggles are drawn off without changing the stored
        // values; once push is bound, each stored value defaults to true.
        if (!PushHelper.isPushBound(this)) {
        	warningEnabled = false;
        	weatherEnabled = false;
        	jieqiEnabled = false;
        }
        else {
                warningEnabled = prefs.getBoolean("warning_notify",true);
                weatherEnabled = prefs.getBoolean("weather_notify",true);
                jieqiEnabled = prefs.getBoolean("jieqi_notify",true);
        }
        
        if (warningEnabled) {
        	warningCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
        }
        else {
        	warningCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }
        
        if (weatherEnabled) {
        	weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
        }
        else {
        	weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }        
        
        if (jieqiEnabled) {
        	jieqiCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
        }
        else {
        	jieqiCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }        
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();

    	// A new task is created on every pause, because an AsyncTask instance can be executed only
    	// once.
    	SettingSyncTask syncTask = new SettingSyncTask(this);
    	syncTask.execute();
    }

	@Override
	public void onClick(View v) {
		// Only the autoplay row is registered with this click handler.
		ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
    	dialog.setTitle("自动播放视频");
    	int length = autoPlayOptions == null ? 0 : autoPlayOptions.length;
    	for(int i=0; i < length; i++) {
    		dialog.addSheetItem(autoPlayOptions[i], ActionSheetDialog.SheetItemColor.Blue, this);
    	}
    	
        dialog.show();	
	}
	
    /**
     * The position of each option must match the index kept by VideoSettings.
     */
    public String[] autoPlayOptions = {
    	"使用流量和Wifi","仅Wifi","关闭"
    };	

	@Override
	public void onClick(int which)
	{
		// The sheet position is 1-based; for example, tapping "仅Wifi" (which 2) stores index 1,
		// and the label is then read back from VideoSettings.
		VideoSettings.setAutoPlayIndex(which-1);
		autoPlayText.setText(autoPlayOptions[VideoSettings.getAutoPlayIndex()]);
	}
}

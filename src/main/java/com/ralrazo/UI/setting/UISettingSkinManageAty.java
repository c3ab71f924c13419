/*
 * Hosts the widget-appearance settings screen. Its rows open the transparency, skin and hot-area
 * screens, toggle the system 24-hour time format, or follow a stored jump URL about adding
 * widgets. onResume rereads the system time format, the skin state and the new-skin flag, so the
 * checkmarks are correct again after a sub-screen closes. A successful time-format write sets
 * settingChanged, and onStop uses that flag to refresh every widget once. When the window
 * attaches, checkHints may show one of two hint dialogs and, on some runs, a toast about a missing
 * launcher.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.Accessibility.model.item.AccessibilityItem;
import com.ralrazo.UI.HintDialogHelper;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.base.ReceiverUtils;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.DensityUtils;
import com.nd.calendar.util.SettingsHelper;

import java.util.ArrayList;

public class UISettingSkinManageAty extends UIBaseAty {
	private View backButton;
	
	private View plugTransparencyView;
	private View skinView;
	private ImageView skinNewFlag;
	
	private View hotAreaLine;
	private View hotAreaView;

	private View timeFormatView;
	private ImageView timeFormatCheck;
	
	private ImageView skinCheck;
	
	/**
	 * Assigned in onCreate; checkHints reads it later, from onAttachedToWindow.
	 */
	private SettingsStore prefs = null;
	
	/**
	 * Set only by a successful time-format write; onStop clears it after refreshing, so several
	 * toggles in one visit cause a single widget refresh.
	 */
	private boolean settingChanged = false;
	
	/**
	 * Mirrors the system 24-hour setting as last read in onResume or written in
	 * setTimeFormatEnabled; both click handlers toggle from this value.
	 */
	private boolean timeFormatEnabled = false;
	private boolean skinEnabled = false;
	
	ArrayList<AccessibilityItem> accessibilityItems = new ArrayList<AccessibilityItem>();
	ArrayList<AccessibilityItem> accessibilityItemsBackup = new ArrayList<AccessibilityItem>();
	
	private Context context = this;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_skin_manage_aty);
        prefs = SettingsStore.getInstance(this);
        backButton = findViewById(R.id.setting_skin_manage_btn_back);
        backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				UISettingSkinManageAty.this.finish();				
			}
        	
        });
        
        plugTransparencyView = findViewById(R.id.setting_plug_transparency);
		plugTransparencyView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UISettingSkinManageAty.this, UISettingPlugTransparency.class);
				UISettingSkinManageAty.this.startActivity(intent);
			}				
		});
		
        skinView = findViewById(R.id.setting_plug_skin);
        skinView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UISettingSkinManageAty.this, 250101);
				Intent intent = new Intent(UISettingSkinManageAty.this, UIWidgetSkinMgrAty.class);
				UISettingSkinManageAty.this.startActivity(intent);
			}
		});
		skinNewFlag = (ImageView)findViewById(R.id.setting_plug_skin_new_flag);
		skinCheck = (ImageView)findViewById(R.id.setting_plug_skin_check);
		hotAreaLine = (View)findViewById(R.id.setting_hot_area_line);
		hotAreaView = findViewById(R.id.setting_hot_area);		
		hotAreaView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(UISettingSkinManageAty.this, 250102);
				Intent intent = new Intent(UISettingSkinManageAty.this, UISettingHotAreaAty.class);
				UISettingSkinManageAty.this.startActivity(intent);
			}				
		});
		
		timeFormatView = findViewById(R.id.setting_time_format);
		timeFormatView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// The row and its checkbox image flip the same state, so tapping either one has
				// the same effect.
				setTimeFormatEnabled(!timeFormatEnabled);
			}				
		});
		timeFormatCheck = (ImageView) findViewById(R.id.setting_time_format_check);				
		timeFormatCheck.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {				
				setTimeFormatEnabled(!timeFormatEnabled);
			}				
		});

        findViewById(R.id.setting_add_widget_tips).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, not when the screen opens. An empty value shows a
                // toast instead: one asking to check the network when offline, otherwise one
                // asking to retry later.
                String add_widget_tips = UISettingSkinManageAty.this.prefs.getString("add_widget_tips", "");
                if(!TextUtils.isEmpty(add_widget_tips)) {
                    Intent jumpIntent = JumpUrlControl.getActionIntent(v.getContext(), add_widget_tips);
                    // When no intent can be built from the URL, the click does nothing and no
                    // event is logged.
                    if(jumpIntent != null) {
                        Analytics.submitEvent(v.getContext(), 370009);
                        startActivity(jumpIntent);
                    }
                } else {
                    if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                        Toast.makeText(v.getContext(), "内容获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(v.getContext(), "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * On API 23 and above the write needs the permission reported by Settings.System.canWrite;
     * below that it is assumed granted. Example: checked=true with permission writes 24-hour mode,
     * shows the checked image, and sets timeFormatEnabled and settingChanged to true. If the
     * permission is missing or the write throws SecurityException, a toast asks the user to grant
     * it and neither field changes.
     */
    private void setTimeFormatEnabled(boolean checked) {
        try {
            boolean hasWriteSettingsPermission = true;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasWriteSettingsPermission = Settings.System.canWrite(this);
            }

            if(hasWriteSettingsPermission) {
                if(checked) {
                    SettingsHelper.setTimeFormat24(this, true);
                    timeFormatCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
                } else {
                    SettingsHelper.setTimeFormat24(this, false);
                    timeFormatCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
                }

                // Updated only after the write succeeds, so the field keeps matching the system
                // setting.
                timeFormatEnabled = checked;
                settingChanged = true;
            } else {
                Toast.makeText(getApplicationContext(), "缺少写入系统设置权限，请前往权限管理开启系统设置权限后重新设置", Toast.LENGTH_LONG).show();
            }
        } catch (SecurityException e) {
            Toast.makeText(getApplicationContext(), "请前往权限管理开启系统设置权限后重新设置", Toast.LENGTH_LONG).show();
        }
    }

    protected void onResume() {  
    	super.onResume();  
    	adaptViewToScreen(R.id.viewbkId);

		// The hot-area row and its divider are shown or hidden together.
		if(WidgetHelper.isHotAreaSupported(this)) {
			hotAreaView.setVisibility(View.VISIBLE);
			hotAreaLine.setVisibility(View.VISIBLE);
		} else {
			hotAreaView.setVisibility(View.GONE);
			hotAreaLine.setVisibility(View.GONE);
		}
    	// Any exception in this block is swallowed, so the checkmarks and new-skin flag after the
    	// failing step keep their previous state.
    	try {
    		// Read from the system on every resume, so the checkbox reflects any change made while
    		// this screen was not in front.
    		timeFormatEnabled = SettingsHelper.isTimeFormat24(this);
            if (timeFormatEnabled) {
                timeFormatCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
                timeFormatEnabled = true;
            } else {
                timeFormatCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
                timeFormatEnabled = false;
            }

			skinEnabled = WidgetHelper.isSkinEnabled(this);
			if (skinEnabled) {
				skinCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
				skinEnabled = true;
			} else {
				skinCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
				skinEnabled = false;
			}
			
			// This local shadows the SettingsStore field. MODE_MULTI_PROCESS makes the read pick
			// up a value written by another process.
			SharedPreferences prefs = getSharedPreferences("calendarSet", Context.MODE_MULTI_PROCESS);
			boolean hasNewSkin = prefs.getBoolean("widget_skin_new", false);
			Log.d("UISettingSkinManageAty", "new skin: " + hasNewSkin);
			skinNewFlag.setVisibility(hasNewSkin ? View.VISIBLE : View.GONE);
    	} catch (Exception ignored) {}
    }  

	@Override
	public void onStop() {
		// Widgets are refreshed only if a setting actually changed during this visit.
		if (settingChanged) {
			WidgetUtils.refreshAllWidgets(this);			
			settingChanged = false;
		}
		super.onStop();
	}
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();

		checkHints();
	}

	private void checkHints() {
        // At most one dialog appears. The SD-card hint comes first; the receiver-disabled hint is
        // checked only when the first one is not due. Either dialog is skipped once its "shown"
        // flag is true or while the activity is finishing.
        if (!SettingsStore.getInstance(this).getBoolean("install_sdcard_hint", false) && DensityUtils.isInstalledOnSdcard(this, (getApplication().getPackageName()))) {
      	  if(!isFinishing()) {
      		  HintDialogHelper.showInstallSdcardHint(this);
      	  }
        } else if (!SettingsStore.getInstance(this).getBoolean("receiver_disabled_hint", false) && ReceiverUtils.isReceiverDisabled(this)) {
          if(!isFinishing()) {
            HintDialogHelper.showReceiverDisabledHint(this);
          }
        }

        // Every tenth run, suggest installing the launcher when it is missing
        int count = prefs.getInt("run_count", 0);
        // A count of 0 also matches: counts 0, 10 and 20 show the toast, and 7 does not.
        if((count % 10) == 0 ) {
            if (!HintDialogHelper.isLauncherInstalled(getApplicationContext())) {
                Toast.makeText(this, "欲要体验更多精彩主题\n　请先安装“91桌面”。", Toast.LENGTH_SHORT).show();
            }
        }
	}
}

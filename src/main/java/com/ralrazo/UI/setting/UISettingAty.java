/*
 * Runs the app's settings screen. It shows rows for alarms, widgets, skins, notifications, voice,
 * scenes, calendars, feedback, rating, about, cache clearing, account and font size, and opens the
 * matching screen or action when a row is tapped. onCreate binds the views. Then initData loads
 * the settings store, the calendar manager and the lock-tip items; initViews finds the remaining
 * views and sets row visibility; and setClickListeners routes taps to onClick(View). Each of these
 * steps reads fields the previous one set. onResume refreshes the state labels, avatar and
 * new-answer flag each time the screen returns. Cache clearing runs on an AsyncTask, and font size
 * changes snap to three scale steps.
 */
package com.ralrazo.UI.setting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.CommData.BackgroudInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.CalendarManager;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.Accessibility.activity.LockTipOperationActivity;
import com.ralrazo.UI.Accessibility.util.LockTipLauncher;
import com.ralrazo.UI.Accessibility.locktip.LockTipManager;
import com.ralrazo.UI.Accessibility.locktip.model.LockTipItem;
import com.ralrazo.UI.Alarm.AlarmUtils;
import com.ralrazo.UI.Alarm.UIAlarmListAty;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.Alarm.VoiceManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.TabFlagHelper;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.cache.CacheManager;
import com.ralrazo.helper.PermissionHelper;
import com.ralrazo.scenelib.activity.SceneUserSettingAty;
import com.nd.calendar.util.DensityUtils;
import com.ralrazo.utils.image.ImageLoader;
import com.commonUi.commonDialog.ActionSheetDialog;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.util.AppFolderUtil;
import com.nd.calendar.common.net.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UISettingAty extends UIBaseAty implements View.OnClickListener {
    /**
     * Read for row visibility and state labels and written when the suggestion page opens; set in
     * initData, so it is null before onCreate runs.
     */
    private SettingsStore preferences = null;
    /**
     * Used by ClearCacheTask to load the list of known backgrounds.
     */
    private CalendarManager cacheControl = null;
    private View commitSuggestionFlag;
    private View settingUserCenter;
    private View settingFontSize;
    private TextView fontScaleText;
    private ImageView avatarImage;
    /**
     * Reused buffer; updateClockNotifyState clears and refills it on every resume.
     */
    List<AlarmInfo> alarmList = null;
    View autoStartsView1;
    private TextView weatherNotifyState;
    /**
     * First available lock-tip item, or null when none is available; it decides whether the
     * auto-start rows show and drives their click.
     */
    private LockTipItem lockTipHelper;
    private View autoStartsLayout;
    @BindView(R.id.setting_whether_alarm)
    LinearLayout settingWhetherAlarm;
    @BindView(R.id.setting_whether_widget)
    LinearLayout settingWhetherWidget;
    @BindView(R.id.setting_plug_skin)
    LinearLayout settingPlugSkin;
    @BindView(R.id.setting_weather_notify)
    LinearLayout settingWeatherNotify;
    @BindView(R.id.setting_message_notify)
    LinearLayout settingMessageNotify;
    @BindView(R.id.setting_voice_manage)
    LinearLayout settingVoiceManage;
    @BindView(R.id.setting_scene_msg)
    LinearLayout settingSceneMsg;
    @BindView(R.id.setting_calendar_manage)
    LinearLayout settingCalendarManage;
    @BindView(R.id.setting_submit_suggestion)
    LinearLayout settingSubmitSuggestion;
    @BindView(R.id.setting_submit_evaluation)
    LinearLayout settingSubmitEvaluation;
    @BindView(R.id.setting_about)
    LinearLayout settingAbout;
    @BindView(R.id.setting_clear_cache)
    LinearLayout settingClearCache;
    @BindView(R.id.viewbkId)
    LinearLayout viewbkId;
    @BindView(R.id.btn_back)
    View btnBack;
    @BindView(R.id.commit_suggestion_new_flag)
    ImageView commitSuggestionNewFlag;
    @BindView(R.id.setting_clock_notify_state)
    TextView settingClockNotifyState;
    /**
     * Copy of the available lock-tip items; it is replaced only when the available list is
     * non-empty.
     */
    ArrayList<LockTipItem> accessibilityItems = new ArrayList<>();
    /**
     * All lock-tip items, assigned from the manager after it loads.
     */
    ArrayList<LockTipItem> accessibilityOptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Must follow setContentView so the generated binder can find the views in the inflated
        // layout.
        ButterKnife.bind(this);
        Analytics.submitEvent(UISettingAty.this, 230013);
        // Order matters: initViews reads preferences and lockTipHelper, which initData sets.
        // setClickListeners uses settingUserCenter and settingFontSize, which initViews looks up.
        initData();
        initViews();
        setClickListeners();
        setTitleText("Setting");
    }

    private void initData() {
        preferences = SettingsStore.getInstance(this);
        cacheControl = CalendarController.getManager(this);
        alarmList = new ArrayList<>();
        loadAccessibilityData();
    }

    /**
     * Routes these rows and the back button to onClick(View), which dispatches by view id.
     */
    private void setClickListeners() {
        settingWhetherAlarm.setOnClickListener(this);
        settingWhetherWidget.setOnClickListener(this);
        settingPlugSkin.setOnClickListener(this);
        settingWeatherNotify.setOnClickListener(this);
        settingMessageNotify.setOnClickListener(this);
        settingVoiceManage.setOnClickListener(this);
        settingSceneMsg.setOnClickListener(this);
        settingCalendarManage.setOnClickListener(this);
        settingSubmitSuggestion.setOnClickListener(this);
        settingSubmitEvaluation.setOnClickListener(this);
        settingAbout.setOnClickListener(this);
        settingClearCache.setOnClickListener(this);
        commitSuggestionNewFlag.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);
        settingUserCenter.setOnClickListener(this);
        settingFontSize.setOnClickListener(this);
    }

    private void initViews() {
        settingUserCenter = findViewById(R.id.setting_plug_user_center);
        settingFontSize = findViewById(R.id.setting_font_size);
        fontScaleText = (TextView) findViewById(R.id.tvFontScale);
        avatarImage = (ImageView) findViewById(R.id.iv_avater);
        autoStartsView1 = findViewById(R.id.setting_plug_autostarts1);
        weatherNotifyState = (TextView) findViewById(R.id.setting_weather_notify_state);

        // The skin row shows only when fortune_enable is true (default true) and push is not
        // enabled. For example, the preference true with push on hides it.
        boolean isShowSkinFlag = preferences.getBoolean("fortune_enable", true);
        if (PushHelper.isPushEnabled(this)) {
            isShowSkinFlag = false;
        }
        if (isShowSkinFlag) {
            settingPlugSkin.setVisibility(View.VISIBLE);
        } else {
            settingPlugSkin.setVisibility(View.GONE);
        }

        autoStartsLayout = findViewById(R.id.setting_plug_autostarts);

        // The auto-start rows are hidden when there is no lock-tip item or when its system type is
        // 0.
        if (lockTipHelper == null || lockTipHelper.getSystemType() == 0) {
            autoStartsLayout.setVisibility(View.GONE);
            autoStartsView1.setVisibility(View.GONE);
        } else {
            autoStartsLayout.setVisibility(View.VISIBLE);
            autoStartsView1.setVisibility(View.VISIBLE);
        }
        autoStartsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system page opens first; the tip page is posted 500 ms later on this
                // thread's Handler.
                lockTipHelper.openSettings(UISettingAty.this);
                // show the tip page shortly after the system settings page has opened
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(UISettingAty.this, LockTipOperationActivity.class);
                        // Passes the same system type that decided the rows' visibility.
                        intent.putExtra("MOBILE_PHONE_SYSTEM_TYPE", lockTipHelper.getSystemType());
                        LockTipLauncher.launch(UISettingAty.this, intent);
                        lockTipHelper.recordStep(UISettingAty.this, 3);
                    }
                }, 500);
                Analytics.submitEvent(v.getContext(), 240042);
            }
        });

        findViewById(R.id.setting_widget_unused_solution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String openAssistUrl = preferences.getString("widget_open_assist", "");
                String unusedSoUrl = preferences.getString("widget_unused_solution", "");
                // The open-assist URL is used only on devices whose manufacturer is in
                // isOemRomDevice's list. Otherwise, or when that URL is empty, the unused-solution
                // URL is tried. If the chosen URL yields no intent, nothing happens and the other
                // URL is not tried.
                if (!TextUtils.isEmpty(openAssistUrl) && isOemRomDevice()) {
                    Intent intent = JumpUrlControl.getActionIntent(v.getContext(), openAssistUrl);
                    if (intent != null) {
                        Analytics.submitEvent(v.getContext(), 370010);
                        startActivity(intent);
                    }
                } else if (!TextUtils.isEmpty(unusedSoUrl)) {
                    Intent intent = JumpUrlControl.getActionIntent(v.getContext(), unusedSoUrl);
                    if (intent != null) {
                        Analytics.submitEvent(v.getContext(), 370010);
                        startActivity(intent);
                    }
                } else {
                    // When both URLs are empty, a long toast reports the failure: a check-network
                    // message when offline, a try-later message otherwise.
                    if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                        Toast.makeText(v.getContext(), "内容获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(v.getContext(), "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Run here so the label matches the stored scale when the screen first shows.
        updateFontSize();
    }

    /**
     * Snaps the current font scale to one of three steps and sets the label. A scale at or above
     * 1.5 becomes 1.5 (big), below 1.2 becomes 1.0 (small), and anything between becomes 1.3
     * (normal). For example, 1.25 is stored as 1.3 and labelled normal, 1.1 is stored as 1.0, and
     * 1.7 as 1.5. The scale is written back only when it differs from its step.
     */
    private void updateFontSize() {
        float scale = DensityUtils.getFontScale(this);
        if(scale >= 1.5F) {
            if(scale != 1.5F) {
                DensityUtils.setFontScale(this.getApplicationContext(), 1.5F);
            }
            this.fontScaleText.setText(R.string.more_font_size_big);
        } else if(scale < 1.2F) {
            if(scale != 1.0F) {
                DensityUtils.setFontScale(this.getApplicationContext(), 1.0F);
            }
            this.fontScaleText.setText(R.string.more_font_size_small);
        } else {
            this.fontScaleText.setText(R.string.more_font_size_normal);
            if(scale != 1.3F) {
                DensityUtils.setFontScale(this.getApplicationContext(), 1.3F);
            }
        }
    }

    /**
     * Lowercases the manufacturer name and compares it with a fixed list of ten names; an empty
     * name gives false.
     */
    private boolean isOemRomDevice() {
        String model = AppUtils.getManufacturer();
        model = model.toLowerCase();
        return (!TextUtils.isEmpty(model))
                && (model.equals("vivo")
                || model.equals("huawei")
                || model.equals("xiaomi")
                || model.equals("oppo")
                || model.equals("yulong")
                || model.equals("coolpad")
                || model.equals("letv")
                || model.equals("lenovo")
                || model.equals("gionee")
                || model.equals("meizu"));
    }

    /**
     * Loads the manager, then keeps all items and copies the available ones. lockTipHelper becomes
     * the first available item; with none available it keeps its previous value, which is null on
     * first creation.
     */
    private void loadAccessibilityData() {
        LockTipManager.getInstance().load(UISettingAty.this);
        accessibilityOptions = LockTipManager.getInstance().getAllItems();
        ArrayList<LockTipItem> temp = LockTipManager.getInstance().getAvailableItems(UISettingAty.this);
        if (temp != null && temp.size() > 0) {
            accessibilityItems.clear();
            accessibilityItems.addAll(temp);
            lockTipHelper = accessibilityItems.get(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the stored font scale on every return; openSuggestion resets it before
        // opening the FAQ page.
        DensityUtils.applyFontScale(getApplicationContext());
        updateAvatar();

        // The scene row is hidden in lite mode.
        if (TabFlagHelper.isLiteMode(preferences)) {
            settingSceneMsg.setVisibility(View.GONE);
        } else {
            settingSceneMsg.setVisibility(View.VISIBLE);
        }

        if (weatherNotifyState != null) {
            // Shows the open label only when show_notity_weather is true (default true) and push
            // is enabled; otherwise it shows the not-open label.
            boolean isSupport = preferences.getBoolean("show_notity_weather", true);
            if (!PushHelper.isPushEnabled(this)) {
                isSupport = false;
            }
            if (isSupport) {
                weatherNotifyState.setText(R.string.more_open);
            } else {
                weatherNotifyState.setText(R.string.more_unopen);
            }
        }

        boolean hasNewAnswer = preferences.getBoolean("has_new_answer", false);
        commitSuggestionFlag = findViewById(R.id.commit_suggestion_new_flag);
        // INVISIBLE rather than GONE keeps the flag's space in the layout; openSuggestion clears
        // the preference that drives it.
        commitSuggestionFlag.setVisibility(hasNewAnswer ? View.VISIBLE : View.INVISIBLE);

        updateClockNotifyState();
    }

    private void updateAvatar() {
        // The account row shows, with the avatar loaded, only for a logged-in user outside lite
        // mode.
        if(LoginHelper.getCurrentUser()!=null && !TabFlagHelper.isLiteMode(preferences)) {
            settingUserCenter.setVisibility(View.VISIBLE);
            LoginHelper.loadAvatar(this, avatarImage);
        } else{
            settingUserCenter.setVisibility(View.GONE);
        }
    }

    private void updateClockNotifyState(){
        // Clears first because the list is reused across resumes; the label reads open when at
        // least one alarm loads.
        alarmList.clear();
        AlarmDataStore.getInstance().loadAlarms(alarmList);
        if (alarmList != null && alarmList.size() > 0){
            settingClockNotifyState.setText(R.string.more_open);
        }else {
            settingClockNotifyState.setText(R.string.more_unopen);
        }

    }


    @OnClick(R.id.setting_weather_notify)
    public void onClick() {
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.setting_whether_alarm:
                // Without storage permission this click only requests the permission and does not
                // open the alarm screen.
                if (!com.yanzhenjie.permission.AndPermission.hasPermissions(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionHelper.getInstance().requestStoragePermission(view.getContext());
                } else {
                    openAlarmSettings();
                }
                break;
            case R.id.setting_whether_widget:
                openSkinManage();
                break;
            case R.id.setting_weather_notify:
                openWeatherNotify();
                break;
            case R.id.setting_message_notify:
                openNotificationMgr();
                break;
            case R.id.setting_voice_manage:
                openVoiceManage();
                break;
            case R.id.setting_clear_cache:
                clearCache();
                break;
            case R.id.setting_about:
                openAbout();
                break;
            case R.id.setting_submit_evaluation:
                openMarketRating();
                break;
            case R.id.setting_submit_suggestion:
                openSuggestion();
                break;
            case R.id.setting_calendar_manage:
                openCalendarManage();
                break;
            case R.id.setting_scene_msg:
                openSceneMsg();
                break;
            case R.id.setting_plug_skin:
                openPersonalInfo();
                break;
            case R.id.setting_plug_user_center:
                openAccountMng();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.setting_font_size:
                showFontSizeDialog();
                break;
        }
    }

    private void openSkinManage() {
        Analytics.submitEvent(UISettingAty.this, 240041);
        startActivity(new Intent(this, UISettingSkinManageAty.class));
    }

    private void openAlarmSettings() {
        Analytics.submitEvent(UISettingAty.this, 250008);
        int alarmCount = AlarmUtils.getAlarmCount();
        // Opens the voice list when the voice module is unavailable or the alarm count is 0 or
        // less. Only when the module is available and at least one alarm exists does it open the
        // alarm list.
        if (!VoiceManager.isModuleAvailable("voice") || alarmCount <= 0) {
            Intent intent = new Intent(UISettingAty.this, UIVoiceMgrListAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(UISettingAty.this, UIAlarmListAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void clearCache() {
        Analytics.submitEvent(UISettingAty.this, 240011);
        // An AsyncTask instance can execute only once, so each click creates a new task.
        ClearCacheTask clearTask = new ClearCacheTask();
        clearTask.execute();
    }

    /**
     * Clears the image caches, deletes skin fragment files no background still uses, and removes
     * the data folder, then toasts on the UI thread. It always returns 0.
     */
    class ClearCacheTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The memory cache is cleared on the UI thread before the background work starts.
            ImageLoader.clearMemoryCache(CalendarApp.appContext);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            ImageLoader.clearDiskCache(CalendarApp.appContext);
            //清理皮肤碎片（在图片已被清理的情况下）
            ArrayList<BackgroudInfo> skinList = new ArrayList<BackgroudInfo>();
            // Known backgrounds are loaded so that fragments still in use are kept.
            cacheControl.getDataModule().loadBackgrounds(skinList);
            ArrayList<File> fragList = CacheManager.getSkinFragmentFiles();
            String bgFilename = CacheManager.getBackgroundFileName(UISettingAty.this);
            if (fragList != null && fragList.size() > 0) {
                for (File f : fragList) {
                    // A fragment is kept if its name equals the file name of any known background
                    // or the current background file name. For example, with backgrounds a and b
                    // and current file c, fragments a, b and c stay and d is deleted. If
                    // getFileName throws for an entry, that entry simply does not count as a
                    // match.
                    boolean exist = false;
                    for (BackgroudInfo s : skinList) {
                        try {
                            if (f.getName().equals(CacheManager.getFileName(s))) {
                                exist = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(bgFilename) && f.getName().equals(bgFilename)) {
                        exist = true;
                    }
                    if (!exist) {
                        f.delete();
                    }
                }
            }

            // The data folder is removed entirely when it exists as a directory; a missing folder
            // ends the task early with the same result, 0.
            String weatherFolder = AppFolderUtil.getDataFolder();
            File wd = new File(weatherFolder);
            if (!wd.exists()) {
                return 0;
            }
            if (wd.isDirectory()) {
                deleteRecursively(wd);
            }
            return 0;
        }

        protected void onPostExecute(Integer result) {
            onClearFinished(result);
        }

        /**
         * The result is ignored; the same toast shows on every completion.
         */
        protected void onClearFinished(Integer result) {
            Toast.makeText(UISettingAty.this, "清除完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes depth-first, removing a directory's contents before the directory itself, because
     * File.delete fails on a non-empty directory. Individual delete failures are not reported.
     */
    public void deleteRecursively(File f) {
        File files[] = f.listFiles();
        for (File fileDelete : files) {
            if (fileDelete.isDirectory()) {
                deleteRecursively(fileDelete);
            } else
                fileDelete.delete();
        }

        f.delete();
    }

    private void openAbout() {
        Analytics.submitEvent(UISettingAty.this, 240009);
        Intent intent = new Intent(UISettingAty.this, UISettingAboutAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openMarketRating() {
        try {
            Analytics.submitEvent(UISettingAty.this, 240008);
            // Any exception while starting the view intent, such as no app handling the market:
            // scheme, shows a toast instead.
            Uri uri = Uri.parse("market://details?id=com.ralrazo.UI");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(this, "未安装市场软件！", Toast.LENGTH_SHORT).show();
        }
    }

    private void openSuggestion() {
        Analytics.submitEvent(UISettingAty.this, 240007);
        // The font scale is reset before leaving and has_new_answer is cleared, so onResume hides
        // the new-answer flag; commit persists the change.
        startActivity(JumpUrlControl.getFaqIntent(this));
        DensityUtils.resetFontScale(getApplicationContext());
        preferences.putBoolean("has_new_answer", false);
        preferences.commit();
    }

    private void openCalendarManage() {
        Analytics.submitEvent(UISettingAty.this, 240006);
        Intent calIntent = new Intent(UISettingAty.this, UISettingCalendarAty.class);
        calIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(calIntent);
    }

    private void openSceneMsg() {
        Analytics.submitEvent(UISettingAty.this, 240005);
        SceneUserSettingAty.start(this);
    }

    private void openVoiceManage() {
        Analytics.submitEvent(UISettingAty.this, 240010);
        Intent intent = new Intent(UISettingAty.this, UIVoiceMgrListAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openNotificationMgr() {
        Analytics.submitEvent(UISettingAty.this, 240003);
        Intent intent = new Intent(UISettingAty.this, UISettingNotificationMgrAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openWeatherNotify() {
        Analytics.submitEvent(UISettingAty.this, 240002);
        Intent intent = new Intent(UISettingAty.this, UISettingNotifyBarWeather.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openPersonalInfo() {
        Analytics.submitEvent(UISettingAty.this, 240012);
        Intent intent = new Intent(UISettingAty.this, UIPersonalInfoAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openAccountMng() {
        startActivity(new Intent(UISettingAty.this, UISettingAccountMngAty.class));
    }

    /**
     * Offers small, normal and big in that order. The listener treats which as 1-based, so item 1
     * maps to array[0] = 1.0, item 2 to 1.3 and item 3 to 1.5. Values outside 1 to 3 change
     * nothing.
     */
    private void showFontSizeDialog() {
        ActionSheetDialog.OnSheetItemClickListener level = new ActionSheetDialog.OnSheetItemClickListener() {
            float[] array = new float[]{1.0F, 1.3F, 1.5F};
            @Override
            public void onClick(int which) {
                int f = which - 1;
                Log.e("xxx", "" + f);
                if(f >= 0 && f < this.array.length) {
                    Log.e("xxx", "" + this.array[f]);
                    // After storing the new scale, updateFontSize refreshes the label and recreate
                    // rebuilds the activity so every view uses the new scale.
                    DensityUtils.setFontScale(UISettingAty.this.getApplicationContext(), this.array[f]);
                    UISettingAty.this.updateFontSize();
                    UISettingAty.this.recreate();
                    Log.e("xxx", this.getClass().getSimpleName() + ":setFontSize");
                }

            }
        };
        (new ActionSheetDialog(this)).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(this.getString(R.string.more_font_size_small), ActionSheetDialog.SheetItemColor.Blue, level).addSheetItem(this.getString(R.string.more_font_size_normal), ActionSheetDialog.SheetItemColor.Blue, level).addSheetItem(this.getString(R.string.more_font_size_big), ActionSheetDialog.SheetItemColor.Blue, level).setCanceledOnTouchOutside(true).show();
    }

}

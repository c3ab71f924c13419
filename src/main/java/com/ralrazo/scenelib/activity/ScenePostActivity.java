/*
 * Screen for composing and posting a photo scene with a description, an optional topic, an address
 * and the current city weather. It starts from an image path passed in the intent, in which case
 * it creates a new guid, starts locating and loads weather; with no path it restores the user's
 * saved draft instead. The guid, the cache file named after it, the location flags and the weather
 * data are shared by the UI callbacks, publish() and saveDraft(). Publishing checks the input and
 * then queues an Uploading with UploadManager. Leaving through Back offers to save the state as a
 * draft, and image picking or capture replaces the thumbnail through onActivityResult.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.HintDialogHelper;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.manager.UploadManager;
import com.ralrazo.scenelib.util.DraftStore;
import com.ralrazo.scenelib.common.LikeFooterView;
import com.ralrazo.scenelib.fragment.PostButtonFragment;
import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.commonUi.commonDialog.ActionSheet;
import com.commonUi.commonDialog.CommonDialog;
import com.belnevio.mobomarket.download.util.PermissionChecker;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.logic.location.LocationHelper;
import com.nd.calendar.location.LocationProvider.LocationResult;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenePostActivity extends BaseSceneActivity implements View.OnClickListener {
    /**
     * Set to false by the layout listener in initViews once the root layout is more than 100 px
     * shorter than its root view.
     */
    private boolean waitingForKeyboard = true;
    private TextView weatherText;
    private ImageView weatherIcon;
    private TextView lengthView;
    private TextView topicView;
    private ImageView thumbView;
    private View thumbShowView;
    private CheckBox allowCommentBox;
    private View postButton;
    private TextView addressView;
    private EditText descInput;
    private ImageView refreshView;
    private Bitmap thumbBitmap;
    /**
     * Gate for publish(): cleared while a location request is running and set again when a
     * non-null result arrives or when a draft is restored.
     */
    private boolean locationReady;
    /**
     * True when the last location result had a non-empty address; publish() and saveDraft() then
     * send coordinates, otherwise zero coordinates plus cityCode.
     */
    private boolean hasCityLocation;
    private String thumbPath;
    private LinearInterpolator interpolator;
    private Animation refreshAnimation;
    private LocationHelper locationHelper;
    private CityWeatherInfo weatherInfo;
    private DraftUploading draft;
    /**
     * Identifier of this post, used as the upload id, the picture guid and the base name of the
     * cached JPEG; it comes from a new UUID or from the restored draft.
     */
    private String guid;
    TopicInfo topic;
    private LocationResult locationInfo;
    // 本次发布图片的本地缓存文件
    private File cacheFile;

    /**
     * City code copied from weatherInfo by updateWeatherView, or null when there is no weather
     * info; sent when there is no address-based location.
     */
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.submitEvent(sceneContext, 180501);
        setContentView(R.layout.scene_activity_post_v2);
        initViews();
        CalendarController calendarController = CalendarController.getInstance(this);
        calendarController.applyDisplay(contentView, getWindowManager().getDefaultDisplay());
        String strSource = "ScenePostActivity";
        showMessage(strSource);
        Reporter.getInstance().reportAction("P112");
    }

    /**
     * Wires the views and click handlers, then chooses between a new post and a restored draft.
     * This must run after setContentView, and cacheFile must be set before loadThumb, which reads
     * it.
     */
    private void initViews() {
        thumbView = (ImageView) findViewById(R.id.ivThumb);
        thumbView.setOnClickListener(this);
        postButton = findViewById(R.id.btnPost);
        refreshView = (ImageView) findViewById(R.id.ivRefresh);
        thumbShowView = findViewById(R.id.ivThumbShow);
        weatherIcon = (ImageView) findViewById(R.id.ivWeather);
        weatherText = (TextView) findViewById(R.id.tvWeather);
        topicView = (TextView) findViewById(R.id.tvTopic);
        allowCommentBox = (CheckBox) findViewById(R.id.cbAllowComment);
        allowCommentBox.setOnClickListener(this);
        lengthView = (TextView) findViewById(R.id.tvLength);
        lengthView.setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.tvAddress);
        findViewById(R.id.llAddress).setOnClickListener(this);
        postButton.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        descInput = (EditText) findViewById(R.id.etDesc);
        descInput.setOnClickListener(this);
        descInput.addTextChangedListener(new LengthWatcher());
        locationHelper = new LocationHelper(sceneContext);
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        interpolator = new LinearInterpolator();
        refreshAnimation.setInterpolator(interpolator);

        // A non-empty "path" extra means a fresh image; without it the screen is rebuilt from the
        // stored draft.
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            // A new guid is created before anything that names files after it.
            guid = UUID.randomUUID().toString();
            // Location lookup starts at once with the address row as the view to disable until the
            // callback returns.
            requestLocation(findViewById(R.id.llAddress));
            topic = IntentHelper.getExtra(getIntent(), TopicInfo.class);
            loadCityWeather();
            // The cache file is image-dir/guid.jpg; publish() and saveDraft() rebuild this same
            // path from guid instead of reading the field.
            cacheFile = new File(CalendarApp.getImageDir(sceneContext), guid + ".jpg");
        } else {
            // loadDraft sets guid, topic, text, comment flag, address and weather, so the cache
            // file built next points at the draft's image.
            loadDraft();
            // A draft already carries its address text, so publishing is allowed without a new
            // location request.
            locationReady = true;
            cacheFile = new File(CalendarApp.getImageDir(sceneContext), guid + ".jpg");
            // For a draft the thumbnail is read back from the cached JPEG instead of an intent
            // path.
            path = cacheFile.getAbsolutePath();
        }

        // The topic label is shown as "#title#" only when a topic with a non-empty title exists;
        // publish() prepends this label text to the description.
        if (topic == null || TextUtils.isEmpty(topic.title)) {
            topicView.setText(null);
            topicView.setVisibility(View.GONE);
        } else {
            topicView.setVisibility(View.VISIBLE);
            topicView.setText("#" + topic.title + "#");
        }

        loadThumb(path);
        thumbShowView.setVisibility(View.VISIBLE);
        thumbShowView.setOnClickListener(this);

        final View root = findViewById(R.id.root_layout);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Difference between the full window root height and this layout's height; a value
                // above 100 px clears waitingForKeyboard once.
                int diff = root.getRootView().getHeight() - root.getHeight();
                if (diff > 100 && waitingForKeyboard) {
                    waitingForKeyboard = false;
                }
            }
        });

    }

    /**
     * Records the source path, passes it and the cache file path to the repository's cacheImage,
     * then shows a downsampled preview decoded from the source path. Both cacheFile and thumbView
     * must already be set.
     */
    private void loadThumb(String path) {
        thumbPath = path;
        SceneRepository.getInstance().cacheImage(thumbPath, sceneContext, cacheFile.getAbsolutePath());
        thumbBitmap = decodeSampledBitmap(thumbPath);
        thumbView.setImageBitmap(thumbBitmap);
    }

    /**
     * Replaces weatherInfo with a new object that the weather helper fills for the controller's
     * current city id; callers refresh the views with updateWeatherView afterwards.
     */
    private void loadCityWeather() {
        weatherInfo = new CityWeatherInfo();
        CalendarController.getInstance(sceneContext).getWeatherHelper().fillCityWeather(sceneContext,
                CalendarController.getInstance(sceneContext).getCurrentCity().getId(), weatherInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview bitmap is recycled only once, and the location helper is stopped so no
        // callback reaches the destroyed screen.
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
        }
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    /**
     * Reads the stored flag that records whether the shortcut prompt was already shown.
     */
    private boolean hasShortcut() {
        return PrefsHelper.getInstance(sceneContext).getBoolean(sceneContext, "KEY_HAS_SHORTCUT", false);
    }

    /**
     * Shows a one-time prompt offering a desktop camera shortcut. The flag is stored before the
     * dialog opens, so the prompt never appears twice even if it is dismissed by killing the app.
     * Both buttons end by calling callback.onComplete(), which lets the caller continue with
     * publishing or exiting. It always returns false.
     */
    private boolean createShortcut(final Callback callback) {
        PrefsHelper.getInstance(sceneContext).putBoolean(sceneContext, "KEY_HAS_SHORTCUT", true);
        CommonDialog dlg = new CommonDialog(this).builder().setCancelable(false).setTitle("提示")
                .setMessage("添加桌面快捷相机？");
        dlg.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LikeFooterView.createDesktopShortcut(sceneContext.getApplicationContext());
                callback.onComplete();

            }
        });
        dlg.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComplete();
            }
        });
        dlg.show();
        return false;
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds reads only the size, and the second
     * decodes a reduced bitmap. It returns null if the bounds cannot be read.
     */
    private Bitmap decodeSampledBitmap(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        Bitmap decoded = null;

        // BitmapFactory reports -1 for width and height when the file cannot be decoded, so
        // nothing is decoded in that case.
        if (options.outWidth != -1 && options.outHeight != -1) {
            int originalSize = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The sample size is the longer side divided by 200. For example, a 4000x3000 photo
            // gives 20, which the decoder rounds down to 16 for about 250x188 pixels. Images under
            // 200 px give 0, which the decoder treats as 1.
            opts.inSampleSize = originalSize / 200;
            decoded = BitmapFactory.decodeFile(file, opts);
        }

        return decoded;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnBack:
                showExitDialog();
                break;

            // Tapping the length counter clears the description, and the LengthWatcher then resets
            // the counter to 0.
            case R.id.tvLength:
                descInput.setText("");
                break;

            case R.id.btnPost:
                // The first post goes through the shortcut prompt and publishes from its callback;
                // later posts publish directly.
                if (!hasShortcut()) {
                    Callback callback = new Callback() {

                        @Override
                        public void onComplete() {

                            publish();

                        }
                    };
                    createShortcut(callback);
                } else {

                    publish();

                }
                break;

            case R.id.etDesc:

                descInput.requestFocus();
                break;

            // Sends the cached image path and guid to the prepare screen, using request code 4100.
            case R.id.ivThumb:
                Intent intent = new Intent(ScenePostActivity.this, ScenePostPrepareActivity.class);
                intent.putExtra("path", cacheFile.getAbsolutePath());
                intent.putExtra("guid", guid);
                startActivityForResult(intent, 4100);
                break;

            case R.id.llAddress:
                Analytics.submitEvent(v.getContext(), 188900);
                requestLocation(v);
                break;

            case R.id.ivThumbShow:
                onThumbClick();
                break;

            case R.id.cbAllowComment: {
                // The checkbox state has already toggled when the click arrives, so the event id
                // reflects the new state.
                int id = allowCommentBox.isChecked() ? 188901 : 188902;
                Analytics.submitEvent(v.getContext(), id);
            }
            break;

            default:
                break;
        }

    }

    /**
     * Dialog shown on Back. "Save draft" stores the draft and, after the shortcut prompt on first
     * use, finishes with RESULT_OK. "Don't save" finishes without setting a result.
     */
    private void showExitDialog() {
        Analytics.submitEvent(getApplicationContext(), 188899);
        CommonDialog dlg = new CommonDialog(sceneContext);
        dlg.builder().setCancelable(true).setMessage("是否保存编辑信息？").
                setPositiveButton("保存草稿", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.submitEvent(v.getContext(), 188903);
                        // The draft is saved before the shortcut prompt, so it is stored even if
                        // the prompt is never answered.
                        saveDraft();
                        if (!hasShortcut()) {
                            Callback callback = new Callback() {
                                @Override
                                public void onComplete() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            };
                            createShortcut(callback);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }).
                setNegativeButton("不保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.submitEvent(v.getContext(), 188904);
                        finish();
                    }
                }).show();
    }

    /**
     * 请求地理位置信息
     * <h3>Command</h3>
     * <ul>
     * <li>设置当前位置控件不可点击</li>
     * <li>开始异步请求定位</li>
     * <li>开始动画</li>
     * <li>设置天气图标和位置信息</li>
     * </ul>
     * <h3>Query</h3>
     * <ul>
     * <li>搜索停止</li>
     * <li>搜索成功</li>
     * <li>搜索失败，当前页面无定位信息</li>
     * </ul>
     *
     * @param view 当前位置控件
     */
    private void requestLocation(final View view) {
        // The address row stays disabled until the locate callback runs, which prevents parallel
        // requests.
        view.setEnabled(false);
        // Without a network only a hint is shown; locating still starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            HintDialogHelper.showNetworkHint(this);
        }
        refreshView.startAnimation(refreshAnimation);
        // Cleared here so that publish() refuses to post until a result arrives.
        locationReady = false;
        locationHelper.locate(sceneContext.getApplicationContext(), new LocationHelper.Callback() {

            @Override
            public void onLocated(LocationResult result) {
                view.setEnabled(true);
                // A null result leaves the animation running and locationReady false, so
                // publishing stays blocked until the next successful request.
                if (null != result) {
                    refreshView.clearAnimation();
                    locationReady = true;
                    locationInfo = result;
                    // A result with an empty address falls back to the city name from the stored
                    // weather.
                    hasCityLocation = (!TextUtils.isEmpty(result.address)) ? true : false;
                    addressView.setText(result.address);
                }
                // The fallback shows the weather city name; with an address, the weather is loaded
                // again for the current city before the views are refreshed.
                if (!hasCityLocation) {
                    addressView.setText(weatherInfo.getCityName());
                    updateWeatherView();
                } else {
                    loadCityWeather();
                    updateWeatherView();
                }
            }
        });
    }

    /**
     * Copies the city code and shows the weather icon and temperature; a null weatherInfo only
     * clears cityCode.
     */
    private void updateWeatherView() {

        if (weatherInfo == null) {
            cityCode = null;
        } else {
            cityCode = weatherInfo.getCityCode();
            weatherIcon.setImageResource(weatherInfo.getSceneWeatherImg());
            weatherText.setText(weatherInfo.getTemperature());
        }
    }

    /**
     * Posting requires a description of at most 116 characters, a finished location and a network
     * connection, checked in that order with a toast for the first failure. On success it builds
     * an Uploading from the screen state, queues it, removes any draft and finishes.
     */
    private void publish() {
        if (descInput.getText().length() > 116) {
            Toast.makeText(sceneContext, String.format("最高支持输入%d字", 116), Toast.LENGTH_LONG).show();
        } else if (!locationReady) {
            Toast.makeText(sceneContext, R.string.scene_get_location_uncomplete, Toast.LENGTH_LONG).show();
        } else if (!NetworkUtils.isNetworkAvailable(sceneContext)) {
            Toast.makeText(sceneContext, R.string.please_connect_network, Toast.LENGTH_LONG).show();
        } else {
            // The post button is disabled here and re-enabled one second later in the finally
            // block whether or not queuing succeeded, which blocks double taps.
            postButton.setEnabled(false);
            try {
                // Same guid-named path as cacheFile; it is used as the cover URI, the cache path
                // and the picture guid.
                File file = new File(CalendarApp.getImageDir(sceneContext), guid + ".jpg");
                Uploading uploading = new Uploading();
                uploading.id = guid;
                uploading.cover = "file://" + file.getAbsolutePath();
                uploading.pic_guid = guid;
                uploading.cache_path = file.getAbsolutePath();
                if (hasCityLocation) {
                    uploading.longitude = locationInfo.longitude;
                    uploading.latitude = locationInfo.latitude;
                } else {
                    uploading.longitude = 0;
                    uploading.latitude = 0;
                    uploading.citycode = cityCode;
                }

                // Addresses containing "台湾" also carry the city code. Any exception here,
                // including a missing location result, is caught so publishing continues.
                try {
                    boolean bIsTaiwan = locationInfo.address.contains("台湾");
                    if (bIsTaiwan) {
                        uploading.citycode = cityCode;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploading.location = addressView.getText().toString();
                // The description sent is the topic label such as "#title#" followed by the typed
                // text.
                uploading.desc = topicView.getText().toString() + descInput.getText().toString();
                uploading.channel_id = 1L;
                uploading.creator = LoginHelper.getUserId();
                uploading.mark = ScenePostPrepareActivity.enabled;
                // Creation time in seconds since the epoch.
                uploading.create_time = System.currentTimeMillis() / 1000L;
                uploading.c_comment_on = allowCommentBox.isChecked() ? 1 : 0;
                uploading.weather_stat = 1;
                uploading.topic_id = topic == null ? 0 : topic.id;
                uploading.cityWeather = weatherInfo;
                // Weather JSON is built only when real-time weather exists; otherwise weatherJson
                // is left unset.
                uploading.weatherInfo = weatherInfo.getRealTimeWeather();
                JSONObject weather = new JSONObject();
                if (uploading.weatherInfo != null) {
                    weather.put("nowweather", uploading.weatherInfo.getNowWeather());
                    weather.put("nowimg", uploading.weatherInfo.getWeatherCode());
                    weather.put("temp", uploading.weatherInfo.getTempValue());
                    weather.put("sd", uploading.weatherInfo.getHumidity());
                    weather.put("uv", uploading.weatherInfo.getUv());
                    weather.put("night", weatherInfo.isNight());
                    // The wind text is split at "风". For example, "东北风3级" gives the part "东北" plus
                    // "风" as ws and the digits "3" plus "级" as wd. Text without "风" leaves both
                    // empty.
                    String tmpwsString = weatherInfo.getRealTimeWeather().getWind().trim();
                    String ws = "";
                    String wd = "";
                    if (tmpwsString.contains("风")) {
                        String[] strWind = tmpwsString.split("风");
                        if (strWind.length > 0) {
                            ws = strWind[0] + "风";
                        }

                        // The digits come from the whole string, so a range such as "3-4级" becomes
                        // "34".
                        wd = extractDigits(tmpwsString);

                        if (!wd.equals("")) {
                            wd = wd + "级";
                        }
                    }
                    // The direction part ws is stored under "wd" and the level wd under "ws".
                    weather.put("wd", ws);
                    weather.put("ws", wd);
                    uploading.weatherJson = weather;
                }

                JSONObject watermarkJson = new JSONObject();

                // Template 1 when the watermark flag from ScenePostPrepareActivity is set,
                // otherwise 0.
                watermarkJson.put("template", uploading.mark ? 1 : 0);

                uploading.watermarkJson = watermarkJson;
                // The upload is queued with an empty list of third-party accounts.
                ArrayList<NdThirdAccountTypeInfo> infos = new ArrayList<>();

                UploadManager.getInstance(sceneContext).enqueue(uploading, infos);

                // When the screen was opened from PostButtonFragment, the user's scene list is
                // opened after queuing.
                if (PostButtonFragment.class.getName().equals(getIntent().getStringExtra("from"))) {
                    startActivity(new Intent(this, UserSceneActivity.class));
                }

                // A post started from a draft deletes the stored draft for the current user.
                if (draft != null) {
                    DraftStore.remove(getApplicationContext(), LoginHelper.getUserId());
                }

                setResult(RESULT_OK);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                postButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postButton.setEnabled(true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Restores the current user's stored draft into the fields and views and ensures weather is
     * present, loading the current city if the draft had none.
     */
    private void loadDraft() {
        draft = DraftStore.get(getApplicationContext(), LoginHelper.getUserId());
        topic = draft.mTopicInfo;
        descInput.setText(draft.desc);
        // Reusing the draft id keeps the cache file name and the upload id the same as when the
        // draft was saved.
        guid = draft.id;
        allowCommentBox.setChecked(1 == draft.c_comment_on ? true : false);
        weatherInfo = draft.cityWeather;
        addressView.setText(draft.location);
        if (weatherInfo == null) {
            loadCityWeather();
        }
        updateWeatherView();

    }

    /**
     * Mirrors publish() but stores a DraftUploading via DraftStore. The topic is kept as an
     * object, the description is saved without the "#title#" prefix, and no validation or network
     * check is done.
     */
    private void saveDraft() {
        File file = new File(CalendarApp.getImageDir(sceneContext), guid + ".jpg");
        DraftUploading uploading = new DraftUploading();
        uploading.mTopicInfo = topic;
        uploading.id = guid;
        uploading.cover = "file://" + file.getAbsolutePath();
        uploading.pic_guid = guid;
        uploading.cache_path = file.getAbsolutePath();
        if (hasCityLocation) {
            uploading.longitude = locationInfo.longitude;
            uploading.latitude = locationInfo.latitude;
        } else {
            uploading.longitude = 0;
            uploading.latitude = 0;
            uploading.citycode = cityCode;
        }

        uploading.location = addressView.getText().toString();
        // Stored without the topic label, because loadDraft rebuilds the label from mTopicInfo.
        uploading.desc = descInput.getText().toString();
        uploading.channel_id = 1L;
        uploading.creator = LoginHelper.getUserId();
        uploading.mark = ScenePostPrepareActivity.enabled;
        uploading.create_time = System.currentTimeMillis() / 1000L;
        uploading.c_comment_on = allowCommentBox.isChecked() ? 1 : 0;
        uploading.weather_stat = 1;
        uploading.topic_id = topic == null ? 0 : topic.id;
        uploading.cityWeather = weatherInfo;
        if (weatherInfo != null) {
            uploading.weatherInfo = weatherInfo.getRealTimeWeather();
        }

        // Stays null when a JSON error occurs before it is created, so the draft is saved with no
        // watermark data in that case.
        JSONObject watermarkJson = null;
        try {
            JSONObject weather = new JSONObject();
            if (uploading.weatherInfo != null) {
                weather.put("nowweather", uploading.weatherInfo.getNowWeather());
                weather.put("nowimg", uploading.weatherInfo.getWeatherCode());
                weather.put("temp", uploading.weatherInfo.getTempValue());
                weather.put("sd", uploading.weatherInfo.getHumidity());
                weather.put("uv", uploading.weatherInfo.getUv());
                weather.put("night", weatherInfo.isNight());
                String tmpwsString = weatherInfo.getRealTimeWeather().getWind().trim();
                String ws = "";
                String wd = "";
                if (tmpwsString.contains("风")) {
                    String[] strWind = tmpwsString.split("风");
                    if (strWind.length > 0) {
                        ws = strWind[0] + "风";
                    }

                    wd = extractDigits(tmpwsString);

                    if (!wd.equals("")) {
                        wd = wd + "级";
                    }
                }
                weather.put("wd", ws);
                weather.put("ws", wd);
                uploading.weatherJson = weather;
            }

            watermarkJson = new JSONObject();

            watermarkJson.put("template", uploading.mark ? 1 : 0);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        uploading.watermarkJson = watermarkJson;
        DraftStore.save(getApplicationContext(), uploading);
    }

    /**
     * Hides the soft keyboard before closing. Any exception, for example when no view has focus,
     * is caught so super.finish() still runs.
     */
    @Override
    public void finish() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * The first Back press event shows the save dialog and is consumed; repeated key events and
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates the description length counter and switches its colour between three states: empty
     * (0), 1 to 116 characters (1), and more than 116 (2), the same limit publish() enforces.
     */
    class LengthWatcher implements TextWatcher {

        /**
         * Starts at 0, matching an empty field, so the colour is set only on the first real state
         * change.
         */
        private int lastLengthState = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            int state = 0;
            if (s.length() == 0) {
                state = 0;
            } else if (s.length() > 116) {
                state = 2;
            } else {
                state = 1;
            }

            // The colour is changed only when the state changes, for example when the 117th
            // character moves it from 1 to 2. The number is updated on every edit.
            if (state != lastLengthState) {
                lastLengthState = state;
                int colorId = 0;
                switch (lastLengthState) {
                    case 0:
                        colorId = R.color.common_45_transparent_black;
                        break;

                    case 1:
                        colorId = R.color.post_desc_length_normal;
                        break;

                    case 2:
                        colorId = R.color.post_desc_length_wran;
                        break;
                }

                lengthView.setTextColor(getResources().getColor(colorId));
            }

            lengthView.setText("" + s.length());
        }
    }

    /**
     * Keeps only the ASCII digits of the input in order; null or empty input gives "".
     */
    protected String extractDigits(String in) {
        StringBuilder builder = new StringBuilder();
        if (in != null && !"".equals(in)) {
            for (int i = 0; i < in.length(); i++) {
                if (in.charAt(i) >= '0' && in.charAt(i) <= '9') {
                    builder.append(in.charAt(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * Continuation run after the shortcut prompt closes, with either button.
     */
    private static interface Callback {
        void onComplete();
    }

    /**************************
     * Capture Part
     ***************************/
    private Uri cameraUri;

    /**
     * The stored setting "scene_image_flag" (default 1) chooses the path: 0 opens the camera at
     * once, and any other value lets the user choose camera or gallery.
     */
    private void onThumbClick() {

        if (SettingsStore.getInstance(getApplicationContext()).getInt("scene_image_flag", 1) == 0) {
            openCamera();
        } else {
            showImageSourceDialog();
        }
    }

    private void showImageSourceDialog() {
        new ActionSheet(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).
                addSheetItem(getString(R.string.scene_from_camera), ActionSheet.Style.Blue, new ActionSheet.Listener() {

                    @Override
                    public void onItemClick(int which) {
                        openCamera();
                    }
                }).
                addSheetItem(getString(R.string.scene_from_media), ActionSheet.Style.Blue, new ActionSheet.Listener() {

                    @Override
                    public void onItemClick(int which) {
                        pickImage();
                    }
                }).
                setCanceledOnTouchOutside(true).show();
    }


    /**
     * Without the permission reported by PermissionChecker it opens the permission hint screen
     * instead. Otherwise it asks a camera app to write a new UUID-named JPEG in the image
     * directory, and the result comes back with request code 4097.
     */
    public void openCamera() {
        Analytics.submitEvent(this, 180508);
        try {
            if (!PermissionChecker.hasPermission()) {
                PermissionHintActivity.launch(this);
            } else {
                // The target is kept in cameraUri because onActivityResult needs it to find the
                // written file.
                cameraUri = Uri.fromFile(new File(CalendarApp.getImageDir(this), UUID.randomUUID() + ".jpg"));
                Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                localIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                localIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(localIntent, 4097);
            }
        } catch (Exception e) {
            Log.e("BasePostSceneActivity", "can't open camera");
            Toast.makeText(this, R.string.start_camera_fail, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens the gallery picker after the same permission check; the chosen image returns with
     * request code 4098.
     */
    private void pickImage() {
        try {
            Analytics.submitEvent(this, 180509);
            if (!PermissionChecker.hasPermission()) {
                PermissionHintActivity.launch(this);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4098);
            }
        } catch (Exception e) {
            Log.e("BasePostSceneActivity", "can't open image picker");
            Toast.makeText(getApplicationContext(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 4097 handles a camera capture and 4098 handles a gallery pick; both end in loadThumb with a
     * local file path. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4097:
                if (resultCode == RESULT_OK) {
                    // cameraUri is null if the camera was not opened from this instance, and the
                    // result is then dropped.
                    if (cameraUri == null) {
                        break;
                    }
                    File saveFile = new File(cameraUri.getPath());
                    // If the camera app did not write the requested file, the bitmap in the "data"
                    // extra is saved there as a JPEG at quality 100. Errors are only logged.
                    if (!saveFile.exists()) {
                        try {
                            Bitmap bmp = (Bitmap) (data.getExtras().get("data"));
                            BufferedOutputStream bos = new BufferedOutputStream(
                                    new FileOutputStream(saveFile));
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            bmp.recycle();
                        } catch (Exception e) {
                            Log.e("com.nd.android.todo", "custom camera save error");
                        }
                    }

                    // Called even when saving failed, in which case the preview decodes to null.
                    loadThumb(saveFile.getAbsolutePath());
                }
                break;
            case 4098:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = null;
                        // A file: URI is already a path. Content URIs are resolved through the
                        // MediaStore DATA column, and the cursor is closed in every case.
                        if (uri.toString().startsWith("file:")) {
                            path = uri.getPath();
                        } else {
                            Cursor cursor = null;
                            try {
                                String[] proj = {MediaStore.Images.Media.DATA};
                                cursor = this.getContentResolver().query(uri, proj, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndex(proj[0]);
                                    path = cursor.getString(column_index);
                                }
                            } catch (Exception e) {
                                Log.e("ScenePostActivity", "can't resolve picked image path");
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // If no path could be resolved, the pick is ignored silently; a failure
                        // while loading shows a toast.
                        if (!TextUtils.isEmpty(path)) {
                            try {
                                loadThumb(path);
                            } catch (Exception e) {
                                Log.e("com.nd.android.todo", "can't open image picker");
                                Toast.makeText(this, R.string.pick_image_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }
}

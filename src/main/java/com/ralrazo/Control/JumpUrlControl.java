/*
 * Turns a jump-protocol string into an Android Intent, or does the work directly when no screen is
 * needed. Action.getAction parses the text in one of two forms: a JSON object with url and cAct
 * keys, or a plain URL whose cAct query parameter picks the target. getActionIntent then switches
 * on cAct and uses Action.getUrl to rewrite the URL with common parameters when the flags ask for
 * it. Some codes return null after acting on their own: starting a download, a login, a QR image
 * fetch, or a KeplerHelper call with encrypted device info. getIntentFromAdField turns an ad
 * extension object into an Action and feeds its JSON form back through getActionIntent.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.ufosdk.UfoSDK;
import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.detail.index.DetailIndexAty;
import com.ralrazo.UI.detail.pm.DetailPmAty;
import com.ralrazo.UI.detail.tip.DetailTipAty;
import com.ralrazo.UI.huangli.HliToolsActivity;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.huangli.UIHLiYiJiAty;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.information.InformationListActivity;
import com.ralrazo.UI.more.UILifeToolsAty;
import com.ralrazo.UI.more.UIMoreLifeServicesAty;
import com.ralrazo.UI.news.NewsListActivity;
import com.ralrazo.UI.news.manager.NewsManager;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.tools.UICalendarHuLiMoreInfoAty;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;
import com.ralrazo.UI.tools.UIHLShichenJixiongAty;
import com.ralrazo.UI.tools.UIHolidayQueryAty;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.UI.tools.UIWeddingDayMoreInfoAty;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.request.RequestManager;
import com.ralrazo.scenelib.activity.SceneHotActivity;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.activity.web.BaseJavaScript;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.IntentUtils;
import com.common.crypto.rsa.RsaUtils;
import com.belnevio.mobomarket.download.manager.DownloadManager2;
import com.dalneno.ad.DalnenoExtField;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.util.DensityUtils;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class JumpUrlControl {
	private static final String tag = null;
	/**
	 * Process-wide flag read and set only in submitDeviceInfo, so the KeplerHelper init runs once
	 * per process however many cAct 20 jumps arrive.
	 */
	private static Boolean sSdkInitialized = Boolean.valueOf(false);

    /**
     * Parsed form of one jump instruction. cAct picks the target screen, and common, rewrite and
     * isOldProtocolData decide how getUrl builds the final URL. Fields are public so Gson can fill
     * them from JSON, and getIntentFromAdField serializes one back to JSON.
     */
    public static class Action {

		public static final int CONTENT_DEFAULT = 0;
		public static final int CONTENT_HIDE_NAVIGATION = 3;

		/**
		 * -1 means no usable code; getActionIntent returns null when it is still -1 after parsing.
		 */
		public int cAct = -1;
        public boolean common = true;
        public boolean rewrite = true;
        public String url;
        public String prefix;
        public String deepLink; // 跳转外部应用的deeplink
        // 搜狐频道链接
        public String sohuLink;
        /**
         * Set by getAction from url on the JSON path or from the whole text on the plain-URL path.
         * getUrl reads it in every branch except the raw-url ones, so an Action built by hand must
         * go through getAction before getUrl.
         */
        private UrlBuilder urlParse;
        public String browser;
		public int content = CONTENT_DEFAULT;

		public String videoDecode; //视频解码方式

        /**
         * True only for the plain-URL form; plain URLs also always get common = true, so they
         * never take getUrl's first two branches.
         */
        public boolean isOldProtocolData = false;

        public UrlBuilder getUrlParse(){
            return urlParse;
        }

        /**
         * Picks the URL in this order. JSON data with common false returns raw url when rewrite is
         * false, or urlParse.build() when rewrite is true. Everything else goes by cAct: 5 strips
         * the del-listed params and adds common params, 20 returns the raw url, and other codes
         * are built with prefix. Example: {"url":"…","cAct":4,"common":false} keeps the default
         * rewrite = true and so returns urlParse.build().
         */
        public String getUrl(Context context){
            if (!isOldProtocolData && !rewrite && !common) {
                return url;
            }
            if (!isOldProtocolData &&  rewrite && !common) {
                return urlParse.build();
            }

            if (cAct == 5) {
                return cleanUrlParams(urlParse, prefix);
            } else if (cAct == 20) {
                return url;
            } else {
                // Ad codes get event parameters added to the builder before the prefixed URL is
                // built.
                if(isAdAction(cAct)){
                    BaseJavaScript.setEventsUrlParam(urlParse, context);
                }
                return urlParse.buildWithPrefix(prefix);
            }
        }

        /**
         * Returns null for empty text. The JSON test is only a substring check for url": and
         * cAct":, so any text holding both goes to Gson. Malformed JSON makes Gson throw
         * JsonSyntaxException, which is not caught here and reaches the caller of getActionIntent.
         */
        public static Action getAction(String text){
            if(TextUtils.isEmpty(text)) return null;
            Action action ;
            if(text.indexOf("url\":")!=-1 && text.indexOf("cAct\":")!=-1){
                Gson gson = new Gson();
                // Gson builds the object with Action's no-arg constructor, so keys absent from the
                // JSON keep the field defaults such as cAct -1, common true and rewrite true.
                action = gson.fromJson(text, Action.class);
                action.urlParse = new UrlBuilder(action.url);
                action.isOldProtocolData = false;
            }else{
                // Plain-URL form: cAct comes from the query string, prefix is empty, and browser
                // and videoDecode are read as optional query parameters.
                action = new Action();
                UrlBuilder urlBuilder = new UrlBuilder(text);
                action.cAct = getCAct(urlBuilder);
                action.rewrite = true;
                action.url = text;
                action.common = true;
                action.prefix = "";
                action.isOldProtocolData = true;
                action.urlParse = urlBuilder;
                action.deepLink = "";
                action.sohuLink = "";
                // For 609 the channel link kept is only the text before the cAct marker; see
                // stripSohuCact.
                if (action.cAct == 609) {
                    action.sohuLink = stripSohuCact(text);
                }
                action.browser = urlBuilder.optParam("browser");
                action.videoDecode = urlBuilder.optParam("videoDecode");

                // For ad codes the raw url is replaced by the builder's string form, and that is
                // what the WebView case passes as the URL extra.
                if(isAdAction(action.cAct)){
                    action.url = urlBuilder.toString();
                }
            }
            return action;
        }
    }

    /**
     * del holds comma-separated parameter names. Example: ?a=1&b=2&c=3&del=a,b leaves only c; del
     * itself is then removed and the common parameters are added. The builder passed in is changed
     * in place, so later reads of the same builder see the stripped form.
     */
    public static String cleanUrlParams( UrlBuilder parseUrl , String prefix){
        String del = parseUrl.getParam("del");
        if (!TextUtils.isEmpty(del)){
            String[] params = del.split(",");
            for (int i = 0; i < params.length; ++i){
                parseUrl.removeParam(params[i]);
            }
            parseUrl.removeParam("del");
        }
        NetworkUtils.addCommonParams(parseUrl, prefix);
        return parseUrl.build();
    }
    /**
     * Returns -1 when the builder is null, cAct is missing or empty, or the value isn't an
     * integer; the NumberFormatException is caught and printed. Example: cAct=%204 decoded to " 4
     * " becomes 4 after trim.
     */
    public static int getCAct(UrlBuilder parseUrl){
        int cAct = -1;
        try {
            if(parseUrl != null){
                String cActStr =parseUrl.getParam("cAct");
                if(!TextUtils.isEmpty(cActStr)){
                    cAct = Integer.valueOf(cActStr.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cAct;
    }

    private static String stripSohuCact(String url) {
        int cact = url.toLowerCase().indexOf("&cact=609");
        if (cact == -1) {
            cact = url.toLowerCase().indexOf("?cact=609");
        }
        if (cact != -1) {
            url = url.substring(0, cact);
        }
        return url;
    }

	/**
	 * 根据跳转协议创建intent
	 */
	/** 推送点击：同 getActionIntent */
	public static Intent getJumpIntent(Context context, String text) {
		return getActionIntent(context, text);
	}

	/**
	 * Returns null for empty text, when no cAct can be parsed, and for codes handled as side
	 * actions (17, 20, 510, 511, 512, 702, 703). It may also return null for 321, 212 and 609 when
	 * their preconditions fail. Callers must check for null before starting the Intent.
	 */
	public static Intent getActionIntent(Context context, String text) {
		Intent intent = null;
		if(TextUtils.isEmpty(text)) return null;

        Action action = Action.getAction(text);
        if(action == null){
            return null;
        }

        UrlBuilder urlParse = action.getUrlParse();
        int cAct = action.cAct;
		if(cAct == -1){
			return null;
		}

        // Computed once before the switch so every case sees the rewritten URL. For cAct 5 this
        // step already removes the del-listed params from urlParse. Case 17 calls getUrl again
        // after changing the builder.
        String realUrl = action.getUrl(context);
		switch (cAct) {
			case 1: {
				intent = new Intent(context, DetailTipAty.class);
				intent.putExtra("detailUrl", realUrl);
			}
				break;
			case 2: {
				intent = new Intent(context, DetailIndexAty.class);
				intent.putExtra("detailUrl", realUrl);
			}
				break;
			case 3: {
				intent = new Intent(context, DetailPmAty.class);
				intent.putExtra("detailUrl", realUrl);
			}
				break;
            case 4:
            case 9:
            case 21:
            case 24:
            case 522:

                // deep link
                if (IntentUtils.isDeepLink(action.deepLink)) {
                    intent = IntentUtils.getDeepLinkIntent(context, action.deepLink);
                } else {
                    intent = null;
                }

                // 打开网页
                if(intent == null ){
                    // Both forms are passed: URL is the raw action.url and srcUrl is the rewritten
                    // realUrl.
                    intent = new Intent(context, WebViewActivityForJS.class);
                    intent.putExtra("ActCode", cAct);
                    intent.putExtra("URL", action.url);
                    intent.putExtra("srcUrl", realUrl);
                    intent.putExtra("content", action.content);
                    intent.putExtra("browser", action.browser);
                    intent.putExtra("videoDecode", action.videoDecode);
                }
                break;
			case 5:
				// Opens the stripped and parameter-enriched URL with whatever handler the system
				// picks for ACTION_VIEW.
				Uri uri = Uri.parse(realUrl);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				break;
			case 6: {
				intent = new Intent(context, UIWarningDetailAty.class);
				intent.putExtra("URL", realUrl);
			}
				break;
            case 7: {
                // With a city parameter, the main activity is told to show that city, and the code
                // is committed under notify_cityCode before the intent is returned. Without one,
                // the pending city is reset to 0 and the app's launch intent shows the first city.
                // The default case repeats this, except that its no-city branch passes
                // urlParse.toString() rather than realUrl.
                String targetCity = urlParse.getParam("city");
                if (!TextUtils.isEmpty(targetCity)) {
                    // 切换城市
                    intent = new Intent(context, UIMainActivity.class);
                    intent.setAction("show_notify_city#11");
                    intent.putExtra("URL", realUrl);

                    // 保存下来
                    SettingsStore settingsStore = SettingsStore.getInstance(context);
                    settingsStore.putString("notify_cityCode", targetCity);
                    settingsStore.commit();
                } else {
                    UIWeatherHomeAty.setPendingCity(0);
                    intent = CalendarApp.getLaunchIntent(context);
                    intent.setAction("show_first_city#11");
                    intent.putExtra("URL", realUrl);
                }
            }
                break;
			case 211: {
				intent = getHuLiAllIntent(context, urlParse);
			}
				break;
			case 213: {
				intent = getHuLiToolsIntent(context, urlParse);
			}
				break;
			case 212: {
				intent = getHuangLiYiJiIntent(context, urlParse);
			}
				break;
			case 410: {
				intent = new Intent(context, UIHLiExplainAty.class);
			}
				break;
			case 521: {
				intent = new Intent(context, UIMoreLifeServicesAty.class);
				intent.putExtra("URL", realUrl);
			}
				break;
			// 601 passes the unrewritten builder string; 602 passes the rewritten realUrl.
			case 601:
				intent = NewsListActivity.newIntent( context, urlParse.toString());
				break;
			case 602: {
				intent = NewsListActivity.newIntent( context, realUrl );
			}
				break;
			case 603: {
				intent = new Intent(context, InformationListActivity.class);
				intent.putExtra("infoAct", realUrl);
			}
				break;
			case 501: {
				// The action string tells the main screen which section to open; getMainIntent
				// decides between a direct or a full-launch intent.
				intent = getMainIntent(context);
				intent.setAction("show_more");
				intent.putExtra("URL", realUrl);
			}
				break;
			case 502: {
				intent = new Intent(context, UILifeToolsAty.class);
				intent.putExtra("URL", realUrl);
			}
				break;
			case 11:
				intent = getFaqIntent(context);
				break;
			case 201: {
				intent = getMainIntent(context);
				intent.setAction("show_huli");
				intent.putExtra("URL", realUrl);
			}
				break;
			case 301: {
				intent = getMainIntent(context);
				intent.setAction("show_scene_camera");
				intent.putExtra("URL", realUrl);
			}
				break;
            // Recognised code that produces no intent, as do 511 and 512 below.
            case 510:
                return null;
			case 609: {
				// All four checks must pass: a non-empty link, the channel enabled in settings,
				// the news manager enabled, and the channel plugin loaded and initialised.
				// Otherwise intent stays null and the caller gets null.
				if(!TextUtils.isEmpty(action.sohuLink) && SohuInformationManager.isSohuEnabled(context) && NewsManager.getInstance().isEnabled() && SHPluginMananger.sharedInstance(context).loadPlugin("com.sohu.newsclient.lite.channel").isInited()){
					intent = new Intent(context, com.ralrazo.UI.information.SohuDetailInfoActivity.class);
					intent.putExtra("sohu_link", action.sohuLink);
				} else {
                    Log.e("xxx", "push empty 4");
                }
				break;
			}
			case 401: {
				intent = getMainIntent(context);
				intent.setAction("show_calendar");
				intent.putExtra("URL", realUrl);
			}
				break;
			case 311: {
				intent = new Intent(context, SceneHotActivity.class);
			}
				break;
			case 312: {
				intent = new Intent(context, SceneTopicActivity.class);
				intent.putExtra("ActionUrl", realUrl);
				intent.putExtra("PARAM_SHOW_HISTORY", true);
			}
				break;
			case 321: {
				intent = getSceneDetailIntent(context, urlParse);
			}
				break;
			case 231:
				intent = UIHLShichenJixiongAty.createIntent(context, urlParse.getParam("date"));
				break;
			case 232:
				intent = new Intent(context, UICalendarHuLiMoreInfoAty.class);
				break;
			case 233:
				intent = new Intent(context, UIWeddingDayMoreInfoAty.class);
				break;
			case 234:
				intent = UIWealthyDirectionAty.createIntent(context, urlParse.getParam("date"));
				break;
			case 235:
				intent = new Intent(context, UIHolidayQueryAty.class);
				break;
			case 236:
				intent = new Intent(context, UIGregorianLunarSwitchAty.class);
				break;
            case 702: {
                // Starts the login flow and returns no intent. On success, if the caller is the
                // WebView screen, the page is reloaded so it picks up the signed-in state; failure
                // is ignored.
                LoginHelper.login(context, new LoginHelper.LoginCallback() {
                    @Override
                    public void success(AccountInfo mAcountInfo, boolean isStartAct) {
                        if (mAcountInfo != null && context instanceof WebViewActivityForJS) {
                            ((WebViewActivityForJS) context).reload();
                        }
                    }

                    @Override
                    public void fail(int type) {
                    }
                });
                break;
            }
            case 703:
                // action.url is treated as the QR image address. A toast replaces the download
                // when the package isn't installed, and the intent is null in both branches.
                if(!DensityUtils.isAppInstalled(context, "com.tencent.mm")){
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                }else{
                    openWeChatWithQr(context, action.url);
                }

                // 针对微信的，不需要Intent
                intent = null;
                break;
            case 20:
                // realUrl equals the raw url here, because getUrl returns url unchanged for cAct
                // 20.
                submitDeviceInfo(realUrl, context);
                intent = null;
                break;
            case 801:
                intent = getMainIntent(context);
                intent.setAction("show_circle");
                intent.putExtra("URL", realUrl);
                break;
            case 511:
                return null;
            case 17:
                // The dialog shows by default. Only the exact value "false" suppresses it, and
                // then the parameter is removed and the URL rebuilt, so the download URL no longer
                // carries it. Example: …&isShowDialog=false downloads silently; …&isShowDialog=no
                // still shows the dialog.
                boolean isShowDialog = false;
                if (urlParse.hasParam("isShowDialog")) {
                    if (urlParse.getParam("isShowDialog").equals("false")) {
                        urlParse.removeParam("isShowDialog");
                        realUrl = action.getUrl(context);
                    } else {
                        isShowDialog = true;
                    }
                } else {
                    isShowDialog = true;
                }
                DownloadManager2.download(realUrl, context, isShowDialog);
                return null;

            case 512:
                return null;
			// Any code not listed above, including unknown ones, lands here and opens the weather
			// city view.
			default: {
				String targetCity = urlParse.getParam("city");
				if (!TextUtils.isEmpty(targetCity)) {
					// 切换城市
					intent = new Intent(context, UIMainActivity.class);
					intent.setAction("show_notify_city#11");
					intent.putExtra("URL", realUrl);

					// 保存下来
					SettingsStore settingsStore = SettingsStore.getInstance(context);
					settingsStore.putString("notify_cityCode", targetCity);
					settingsStore.commit();
				} else {
					UIWeatherHomeAty.setPendingCity(0);
					intent = CalendarApp.getLaunchIntent(context);
					intent.setAction("show_first_city#11");

					intent.putExtra("URL", urlParse.toString());
				}
			}
				break;
		}

		return intent;
	}

    /**
     * Fetches the image with Volley. Max width and height 0 mean no downscaling, and RGB_565
     * halves the memory per pixel compared to ARGB_8888. The request bypasses the session check.
     * On success the bitmap is saved to the gallery, then the messaging app is launched. The save
     * result is ignored, so the launch happens even if saving failed. Any download error only
     * shows a toast.
     */
    public static void openWeChatWithQr(final Context context, String url){
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {

                // 保存
                saveBitmapToGallery(context, bitmap);

                try {
                    PackageManager packageManager = context.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity, so the null branch also reports it as not installed.
                    Intent intent2 = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                    if(intent2 == null){
                        Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                    }else{
                        context.startActivity(intent2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, 0,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "下载二维码失败", Toast.LENGTH_SHORT).show();
                    }
                });
        RequestManager.getInstance().addRequestWithoutSessionCheck(imageRequest);
    }

    /**
     * Writes a JPEG at quality 100, named by the current time in milliseconds, into a fixed folder
     * under external storage. The folder is created only when missing. Returns false if writing
     * the file or inserting it into MediaStore fails; otherwise it broadcasts a media scan for the
     * file and returns true.
     */
    private static boolean saveBitmapToGallery(Context context, Bitmap bitmap){

        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getPath())));

        return true;
    }

    /**
	 * 获取帮助反馈界面启动Intent
	 */
	public static Intent getFaqIntent(final Context context) {
		// The UfoSDK identity and colours are static settings, so they are set before
		// getStartFaqIntent. Guests get an empty name and the guest id. has_new_answer is cleared
		// as soon as the intent is built, even if the caller never starts it.
		if (LoginHelper.isLogin()) {
			UfoSDK.setUserName(LoginHelper.getUserName());
			UfoSDK.setUserId("" + LoginHelper.getUserId());
		} else {
			UfoSDK.setUserName("");
			UfoSDK.setUserId(AppConstants.GUEST_USER_ID);
		}
		// 设置标题栏主题颜色
		UfoSDK.setTitleBarColor(context.getResources().getColor(R.color.weather_home_title));
		// 设置标题栏文字主题颜色
		UfoSDK.setTitleTextColor(context.getResources().getColor(R.color.title_txt_color));
		// 设置右侧按钮的文字颜色
		UfoSDK.setRightBtnTextColor(context.getResources().getColor(R.color.title_txt_color));
		// 是否显示键盘表情切换按钮
		UfoSDK.setFaceBottomEntrance(0);
		Intent intent = UfoSDK.getStartFaqIntent(context, 0, 0);
		SettingsStore settingsStore = SettingsStore.getInstance(context);
		settingsStore.putBoolean("has_new_answer", false);
		settingsStore.commit();
		return intent;
	}

    /**
     * Returns null unless id, creator_id and photo_id are all present. creator_id must be an
     * integer, because Integer.valueOf throws NumberFormatException and nothing here catches it.
     * photo_id becomes the cover, and the photo count is fixed at 1.
     */
    private static Intent getSceneDetailIntent(Context context, UrlBuilder urlBuilder) {
        Intent intent = null;
        String id = urlBuilder.getParam("id");
        String creatorId = urlBuilder.getParam("creator_id");
        String photoId = urlBuilder.getParam("photo_id");
        if (id != null && creatorId != null && photoId != null) {
            SceneInfo sceneInfo = new SceneInfo();
            sceneInfo.creator = Integer.valueOf(creatorId).intValue();
            sceneInfo.photos = 1;
            sceneInfo.id = id;
            sceneInfo.cover = photoId;
            sceneInfo.from_net = SceneInfo.FROM_NET;
            intent = new Intent(context, SceneDetailActivity.class);
            IntentHelper.putSceneInfo(intent, sceneInfo);
        }
        return intent;
    }

    /**
     * Returns null without a title parameter. The title is URL-decoded as UTF-8, date must be
     * yyyy-MM-dd and defaults to today, and tag 1 (the default) gives type 1 while any other tag
     * gives 2. Example: title=a%20b&tag=3 gives title "a b" and type 2. The bundle's hlType is
     * always 0, separate from the data's type.
     */
    private static Intent getHuangLiYiJiIntent(Context context, UrlBuilder urlBuilder) {
        Intent intent = null;
        if (!urlBuilder.hasParam("title")) {
            return null;
        }
        DateInfo nowDate = new DateInfo(new Date());
        String dateStr = urlBuilder.getParam("date");
        int tag = urlBuilder.getParamInt("tag", 1);
        String title = urlBuilder.getParam("title");
        if (title != null) {
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        DateInfo targetDate = (dateStr != null) ? new DateInfo(dateStr,
                "yyyy-MM-dd") : nowDate;

        int type = (tag == 1) ? 1 : 2;
        HuangLiInfo data = new HuangLiInfo();
        if (title != null) {
            data.setTitle(title);
        }
        data.setHuangliType(type);

        intent = new Intent(context, UIHLiYiJiAty.class);
        Bundle bundle = new Bundle();
        bundle.putInt("hlType", 0);
        bundle.putSerializable("hlDate", targetDate);
        bundle.putSerializable("data", data);

        intent.putExtras(bundle);

        return intent;
    }

	/**
	 * Opens HliToolsActivity with no extras.
	 */
	private static Intent getHuLiToolsIntent(Context context, UrlBuilder urlBuilder) {
		Intent intent = new Intent(context, HliToolsActivity.class);
		return intent;
	}

    /**
     * Same date and tag rules as getHuangLiYiJiIntent, but sent as plain extras: dateInfo, and
     * hlType 1 for tag 1 or 2 for any other tag.
     */
    private static Intent getHuLiAllIntent(Context context, UrlBuilder urlBuilder) {
        Intent intent = new Intent(context, UICalendarHuLiAllAty.class);
        DateInfo nowDate = new DateInfo(new Date());
        String dateStr = urlBuilder.getParam("date");
        int tag = urlBuilder.getParamInt("tag", 1);

        DateInfo targetDate = (dateStr != null) ? new DateInfo(dateStr,
                "yyyy-MM-dd") : nowDate;
        int param = (tag == 1) ? 1 : 2;
        intent.putExtra("dateInfo", targetDate);
        intent.putExtra("hlType", param);

        return intent;
    }

	/**
	 * If UIMainActivity is already running, it is targeted directly. Otherwise the full launch
	 * intent starts the app through its normal entry point.
	 */
	private static Intent getMainIntent(Context context) {
		Intent intent = null;
		if (UIMainActivity.isRun) {
			intent = new Intent(context, UIMainActivity.class);
		} else {
			intent = CalendarApp.getLaunchIntent(context);
		}
		return intent;
	}

    /**
     * Builds a two-line text with device type 8 and the quoted device id, RSA-encrypts it with the
     * embedded public key, and appends the ciphertext to url. The result is then opened through
     * KeplerHelper. Any exception, including from init or encryption, is printed and swallowed, so
     * nothing opens and the caller gets no signal.
     */
    public static void submitDeviceInfo(String url, Context context) {
		String device_info = "device_type:8\ndevice_id:\"" + AppConstants.DEVICE_ID + "\"";
        try {
        	// SDK只初始化一次
        	synchronized (sSdkInitialized) {
				if (!sSdkInitialized) {
					com.jalrarel.sdk.KeplerHelper.getInstance().init(context, "YOUR_WECHAT_APP_ID", "YOUR_JD_APP_KEY", true);
					sSdkInitialized = true;
				}
        	}
			String deviceInfo = url + RsaUtils.encrypt(device_info, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCp9YXFxmU43Uo3rij9Y84VriXt\rCAvpjbFxx56V2mw674cIC6vrbWT0qCT1uETtvlLQND+5cSWSOPnfGuXM8Z+cIH0A\rzKphZZoQ/YtzwGrDBebZzW/N+uPZ3ZWKs+rbBdjUOBi6btblPugjUHp5iRXicK+9\rt9C+kbYOhUjzxMW5qwIDAQAB\r");
        	com.jalrarel.sdk.KeplerHelper.getInstance().open(context, deviceInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * These five codes are the ones getActionIntent routes to deep link or WebView, and only they
	 * get event parameters in getUrl and the rewritten url in getAction.
	 */
	public static boolean isAdAction(int cAct) {
        return cAct == 9 || cAct == 4 || cAct == 21 || cAct == 522 || cAct == 24;
    }

    /**
     * Converts any object to a JSON tree and then to DalnenoExtField; a failed conversion leaves
     * ext null and the method returns null. When isAdType is "true" in any case, cAct is taken
     * from ext or else from jsonUrl's cAct parameter, and a value of 0 or below gives null.
     * Example: ext.cAct "0" with jsonUrl …?cAct=4 gives act 4. The built Action is serialized to
     * JSON containing url and cAct, so getActionIntent parses it on the JSON path. Non-ad data
     * passes jsonUrl straight through.
     */
    public static Intent   getIntentFromAdField(Context context, String jsonUrl, Object felExt) {

        Gson gson = new Gson();
        DalnenoExtField ext = null;
        try {
            JsonElement jsonElement = gson.toJsonTree(felExt);
            ext = gson.fromJson(jsonElement, DalnenoExtField.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (ext != null) {
            if (Boolean.parseBoolean(ext.isAdType)) {
                int act = DensityUtils.parseInt(ext.cAct, 0);
                if (act <= 0) {
                    UrlBuilder builder = new UrlBuilder(jsonUrl);
                    act = builder.getParamInt("cAct", 0);
                    if (act <= 0) {
                        return null;
                    }
                }
                Action action = new Action();
                if (!TextUtils.isEmpty(ext.browser)) {
                    action.browser = ext.browser;
                } else {
                    action.browser = "default";
                }
                // parseBoolean gives false for anything but "true". With rewrite left at its
                // default true, getUrl then returns urlParse.build() without the common prefix.
                action.common = Boolean.parseBoolean(ext.isAddCommon);
                action.cAct = act;
                action.url = jsonUrl;
                return JumpUrlControl.getActionIntent(context, gson.toJson(action));
            } else {
                return JumpUrlControl.getActionIntent(context, jsonUrl);
            }
        }

        return null;
    }
}

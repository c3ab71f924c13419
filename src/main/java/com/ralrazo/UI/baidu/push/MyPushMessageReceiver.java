/*
 * Handles push SDK callbacks for binding, pass-through messages, notification clicks and tag
 * operations. A successful bind marks the app bound, registers the channel and user ids through
 * PushRegisterTask, stores the user id and asks for the tag list. The tag list arrives in
 * onListTags, which replaces the version tag until a stored flag says it is current, and replaces
 * the first-city tag on every successful listing. Notification clicks read a JSON payload, record
 * analytics from its stat part and start the activity given by its act URL. The context field is
 * set by onBind and onListTags and is read by the tag helpers, so those helpers rely on one of
 * these callbacks having run first.
 */
package com.ralrazo.UI.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.tools.ClipboardHelper;
import com.ralrazo.utils.PushConfig;
import com.dalneno.common.test.TestConfig;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.weather.WeatherIconResolver;
import com.nd.calendar.util.SettingsHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();
	
	/**
	 * Written by onBind and onListTags and read by the tag helpers and the JsonRequest callback.
	 */
	Context context;
	SettingsStore prefs = null;
	
	/**
	 *  调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 
     *  如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 *  
	 *  errorCode：绑定接口返回值，0 - 成功
	 *  appid：应用id。errorCode非0时为null
	 *  userId：应用user id。errorCode非0时为null
	 *  channelId：应用channel id。errorCode非0时为null
	 *  requestId：向服务端发起的请求id。在追查问题时有用；
	 *  
	 */
	@Override
	public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appId + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
		Log.e("xxx",responseString);
	    
		// In test mode the channel id is copied to the clipboard and a toast confirms the copy.
		if (TestConfig.getInstance().isTestEnabled()) {
		    ClipboardHelper.copyText(context, channelId);
			Toast.makeText(context.getApplicationContext(), "百度推送channelId已经复制到剪切板", Toast.LENGTH_SHORT).show();
		}
		
		this.context = context;
		
		//绑定成功，设置已绑定flag
		if (errorCode == 0) {
			// The bound flag is set only on success; onUnbind clears it.
			PushUtils.setBound(context, true);
			
			//向后台注册应用
			new PushRegisterTask(this.context).execute(channelId, userId);
			
			prefs = SettingsStore.getInstance(this.context);
			prefs.putString("push_userid", userId);
			prefs.commit();

			// The listing result arrives later, through onListTags.
			PushManager.listTags(context);
		}

	}
	
	/**
	 *  接收透传消息的函数。
	 *  message：推送的消息
	 *  customContentString：自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,	String customContentString) {
		
		// When messages are disabled, they are dropped without being logged.
		if (PushConfig.isMessageEnabled()) {
			String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
			Log.d(TAG, messageString);
			
			if (!TextUtils.isEmpty(message)) {
				new PushMessageHandler(context).handleMessage(message);
			}
		}

	}
	
	/**
	 *  接收通知点击的函数。
	 *  title：通知标题
	 *  description：通知内容
	 *  customContentString：自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// Nothing happens unless the custom content is JSON with a non-null act value.
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				String url = null;
				if (!customJson.isNull("act")) {
					url = customJson.getString("act");
				}
				if (url != null) {
					// getJumpIntent can return null; the else branch below then opens the launch
					// intent instead.
					Intent intent = JumpUrlControl.getJumpIntent(context, url);

					// 统计代码Logstat.
					if (!customJson.isNull("stat"))
					{
						// stat holds a second JSON string. If it is malformed, the JSONException
						// jumps to the catch below, so no activity is started for that click. A
						// missing type reads as 0 and falls to the default case.
						String extras  = customJson.optString("stat");
						JSONObject json = new JSONObject(extras);
						
						int type = json.optInt("type");
						String label = json.optString("label");
						
						switch (type) {
						case 1:
							Analytics.submitEvent(context, 530003, label);
							Analytics.submitEvent(context, 1001, context.getString(R.string.notify_click_enter));
							break;
						case 2:
							Analytics.submitEvent(context, 530004, label);
							break;
						case 3:
							Analytics.submitEvent(context, 530005, label);
							break;
						case 4:
							Analytics.submitEvent(context, 530006, label);
							break;
						case 5:
							if (!TextUtils.isEmpty(label)) {
								// The label is URL-decoded before its solar-term names are
								// matched.
								putSolarTermExtras(context, intent, URLDecoder.decode(label));	
							}
							break;
						default:
							break;
						}
					}
					
					if (intent != null) {
						intent.putExtra("submit", true);
						// The flag is required here because the activity is started from a
						// receiver context, not from an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
			            // The fallback selects the first city and passes the act URL, rebuilt
			            // through UrlBuilder, in the URL extra.
			            UIWeatherHomeAty.setCurrentCity(0);
			            Intent intent_weather = CalendarApp.getLaunchIntent(context);
			            intent_weather.setAction("show_first_city#11");
			            intent_weather.putExtra("URL", new UrlBuilder(url).toString());
			            intent_weather.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            context.startActivity(intent_weather);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This collects every name from R.array.jq_array that the label contains, joined by spaces in
	 * array order. For a label holding the first and third names, the content is those two names
	 * separated by one space. A null intent skips both the extras and the analytics event.
	 */
	private void putSolarTermExtras(Context context, Intent intent, String label) {
		if (intent != null) {
			String[] solarTerms = context.getResources().getStringArray(R.array.jq_array);
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<solarTerms.length; ++i) {
				if (label.contains(solarTerms[i])) {
					if (sb.length() > 0) {
						sb.append(" ").append(solarTerms[i]);
					} else {
						sb.append(solarTerms[i]);
					}
				}
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("hlType", 9);
			
			HuangLiInfo info = new HuangLiInfo();
			info.setTitle("节气");
			info.setContent(sb.toString());
			bundle.putSerializable("data", info);
			intent.putExtras(bundle);
			
			Analytics.submitEvent(context, 530007, sb.toString());
		}
	}
	
	/**
	 *  setTags() 的回调函数。
	 *  errorCode：错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 *  successTags：设置成功的tag
	 *  failTags：设置失败的tag
	 *  requestId：分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 *  delTags() 的回调函数。
	 *  errorCode：错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 *  successTags：成功删除的tag
	 *  failTags：删除失败的tag
	 *  requestId：分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 *  listTags() 的回调函数。
	 *  errorCode：错误码。0表示列举tag成功；非0表示失败。
	 *  tags：当前应用设置的所有tag。
	 *  requestId：分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Log.d(TAG, responseString);

		this.context = context;
		if (errorCode == 0) {
            // Once push_tag_version is true, version tags are never checked again; city tags are
            // still handled on every successful listing.
            boolean isInit = SettingsStore.getInstance(context).getBoolean("push_tag_version", false);
            if (!isInit) {
                handleVersionTags(tags);
            }
            handleCityTags(tags);
        }
	}

    protected void handleVersionTags(List<String> tags) {
        List<String> oldAlarmTags = new ArrayList<String>();
        Boolean result = true;
        if (tags != null) {
            if (tags.size() > 0) {
                for (String item : tags) {
                    // Only tags with the version: prefix are collected for replacement.
                    if (item.startsWith("version:")) {
                        oldAlarmTags.add(item);
                    }
                }
            }

            // The version tag is left alone only when exactly one exists and it ends with the
            // current version code. For example, with code 12 the tags version:12 and firstcity:x
            // give one match, so the flag is saved. Zero or several matches, or null tags, lead to
            // delete-and-set instead.
            if (oldAlarmTags.size() == 1 && oldAlarmTags.get(0).endsWith("" + SettingsHelper.getVersionCode(context))) {
                result = false;
                SettingsStore prefs = SettingsStore.getInstance(context);
                prefs.putBoolean("push_tag_version", true);
                prefs.commit();
            }
        }
        if (result) {
            setVersionTags(oldAlarmTags);
        }

    }

    protected void handleCityTags(List<String> tags)
    {
        // Every firstcity: tag is deleted and a new one is set on each call.
        List<String> oldTags = new ArrayList<String>();
        if (tags != null && tags.size() > 0) {
            for (String item : tags) {
                if (item.startsWith("firstcity:")) {
                    oldTags.add(item);
                }
            }
        }
        setCityTags(oldTags);
    }

    protected void setCityTags(List<String> oldAlarmTags) {
        if (oldAlarmTags.size() > 0) {
            PushManager.delTags(context, oldAlarmTags);
        }

        WeatherIconResolver resolver = CalendarController.getInstance(context).getWeatherIconResolver();
        String city = "";
        // An index of -1 means there is no first city, so the city stays empty.
        int index = resolver.getFirstCityIndex(context);
        if (index != -1) {
            city = resolver.getCityCode(context, index);
        }
        prefs = SettingsStore.getInstance(context);
        // When weather notifications are off, the city is sent empty, which defaults to on when
        // unset.
        boolean openPush = prefs.getBoolean("weather_notify", true);
        if (!openPush) {
            city = "";
        }

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("scene", "1");
        parameters.put("firstcity", city);
        // This is a final copy so the anonymous callback can read the city.
        final String cityString = city;
        JsonRequest request = JsonRequest.create(context, "http://api.weather.example/api/?act=110", parameters);

        request.send(new JsonRequest.JsonCallback() {
            @Override
            public void onResult(boolean b, JSONObject jsonObject) {
                // The locally built tag is used when the request fails, the JSON is null or the
                // server's tag string is empty; otherwise the server's tag string wins.
                String newTag = "firstcity:" + shortenCity(cityString) + ":pass:v2";
                List<String> newTags = PushUtils.toTagList(newTag);
                if (!b || jsonObject == null) {
                    PushManager.setTags(context, newTags);
                } else {
                    String tagString = jsonObject.optString("tag");
                    if (!TextUtils.isEmpty(tagString)) {
                        PushManager.setTags(context, PushUtils.toTagList(tagString));
                    } else {
                        PushManager.setTags(context, newTags);
                    }
                }
            }
        });
    }

    private String shortenCity(String cityString) {
        String city = cityString;
        int length = cityString.length();
        // Codes of length 19 or 14 keep their first 9 characters. Length 13 drops the first
        // character and keeps the next 8. Any other length, including an empty city, is returned
        // unchanged, which gives firstcity::pass:v2.
        if (length == 19) {
            city = cityString.substring(0, 9);
        } else if (length == 14) {
            city = cityString.substring(0, 9);
        } else if (length == 13) {
            city = cityString.substring(1, 9);
        }
        return city;
    }

    /**
     * 删除旧的tags,设置新tags
     * @param oldAlarmTags
     */
    protected void setVersionTags(List<String> oldAlarmTags) {
        // All collected old version tags are deleted before the single tag for the current version
        // code is set.
        boolean needDelete = oldAlarmTags.size() > 0;
        if (needDelete)
            PushManager.delTags(context, oldAlarmTags);

        String newTag = "version:" + SettingsHelper.getVersionCode(context);
        List<String> tags = PushUtils.toTagList(newTag);
        PushManager.setTags(context, tags);
    }
    
    /**
     * 接收unbind()的回调
     * errorCode：错误码。0表示从云推送解绑定成功；非0表示失败。
     * requestId：分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Log.d(TAG, responseString);
        // Only a successful unbind clears the bound flag.
        if (errorCode == 0) {
            PushUtils.setBound(context, false);
        }
    }
    
    /**
     * 接收通知到达的函数
	 *  title：通知标题
	 *  description：通知内容
	 *  customContentString：自定义内容
     */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}
    
}

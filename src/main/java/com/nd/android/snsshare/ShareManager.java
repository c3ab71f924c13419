/*
 * Static dispatcher that maps a ShareChannel's platform id to the matching SDK call. share routes
 * WeChat and Timeline through one message builder that differ only by scene, QQ through the QQ
 * share dialog, and Weibo through a background HTTP post with the token saved by login. Every
 * outcome path shown ends in complete, which posts the listener callback to the main thread, so
 * callers always hear back on that thread whether the share worked, failed or was cancelled.
 */
package com.nd.android.snsshare;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 分享渠道的管理与分发：
 * 微信好友/朋友圈经微信OpenSDK发给微信；QQ经QQ互联SDK；
 * 新浪微博先经微博SDK授权，授权令牌保存在本地，编辑页发送时以令牌调用微博开放接口发布。
 */
public class ShareManager {
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WEIBO_SHARE_URL = "https://api.weibo.com/2/statuses/share.json";

	private static final String PREFS_NAME = "snsshare";
	private static final String KEY_WEIBO_TOKEN = "weibo_token";
	private static final String KEY_WEIBO_UID = "weibo_uid";
	/**
	 * Side length in pixels of the square WeChat thumbnail; the bitmap is stretched to it without
	 * keeping its aspect ratio.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Created at class load on the main looper, which lets toast and complete be called from the
	 * Weibo worker thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 向微信注册本应用。
	 */
	public static void init(Context ctx) {
		IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
	}

	/**
	 * 分享窗口中的渠道。QQ分享必须带链接，只在完整列表（有链接）中出现。
	 */
	public static ArrayList<ShareChannel> getChannels(Context ctx, boolean full) {
		// Order is WeChat, Timeline, QQ only when full, then Weibo; full false gives three
		// channels.
		ArrayList<ShareChannel> channels = new ArrayList<ShareChannel>();
		channels.add(getChannelOne(ctx));
		channels.add(getChannelTwo(ctx));
		if (full) {
			channels.add(getChannelThree(ctx));
		}
		channels.add(getChannelFour(ctx));
		return channels;
	}

	/** 微信好友 */
	public static ShareChannel getChannelOne(Context ctx) {
		return new ShareChannel(ctx, ShareTypes.Platform.WeChat, R.drawable.share_weixin,
				ctx.getString(R.string.share_channel_weixin), true, false);
	}

	/** 微信朋友圈 */
	public static ShareChannel getChannelTwo(Context ctx) {
		return new ShareChannel(ctx, ShareTypes.Platform.WeChatTimeline, R.drawable.share_weixin_timeline,
				ctx.getString(R.string.share_channel_weixin_timeline), true, false);
	}

	/** QQ好友 */
	public static ShareChannel getChannelThree(Context ctx) {
		return new ShareChannel(ctx, ShareTypes.Platform.QQ, R.drawable.share_qq,
				ctx.getString(R.string.share_channel_qq), true, false);
	}

	/** 新浪微博：登录后进入编辑页 */
	public static ShareChannel getChannelFour(Context ctx) {
		return new ShareChannel(ctx, ShareTypes.Platform.SinaWeibo, R.drawable.share_sina,
				ctx.getString(R.string.share_channel_sina), false, true);
	}

	public static void share(Context ctx, ShareChannel channel, ShareContent content, ShareChannel.ShareListener listener) {
		// Channels of any other platform do nothing but complete the listener.
		switch (ShareTypes.Platform.valueOf(channel.platformId)) {
		case WeChat:
			shareToWeChat(ctx, content, SendMessageToWX.Req.WXSceneSession, listener);
			break;
		case WeChatTimeline:
			shareToWeChat(ctx, content, SendMessageToWX.Req.WXSceneTimeline, listener);
			break;
		case QQ:
			shareToQQ(ctx, content, listener);
			break;
		case SinaWeibo:
			shareToWeibo(ctx, content, listener);
			break;
		default:
			complete(listener);
			break;
		}
	}

	public static boolean isLoggedIn(Context ctx, ShareChannel channel) {
		if (channel.platformId == ShareTypes.Platform.SinaWeibo.id) {
			// Only Weibo needs a saved token, and a blank stored token counts as logged out.
			return !TextUtils.isEmpty(getPrefs(ctx).getString(KEY_WEIBO_TOKEN, null));
		}
		// 微信、QQ由各自客户端处理登录
		return true;
	}

	/**
	 * 新浪微博授权，成功时保存令牌。结束（成功、取消或失败）后回调listener。
	 */
	public static void login(final Context ctx, ShareChannel channel, final ShareChannel.ShareListener listener) {
		if (channel.platformId != ShareTypes.Platform.SinaWeibo.id) {
			complete(listener);
			return;
		}
		// Weibo authorization needs an Activity to run in; any other context fails at once with a
		// toast.
		if (!(ctx instanceof Activity)) {
			toast(ctx, ctx.getString(R.string.share_login_failed));
			complete(listener);
			return;
		}
		new SsoHandler((Activity) ctx).authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken token) {
				// An invalid token is not saved but the listener still completes, so callers
				// should check isLoggedIn afterwards instead of treating completion as success.
				if (token.isSessionValid()) {
					getPrefs(ctx).edit().putString(KEY_WEIBO_TOKEN, token.getToken())
							.putString(KEY_WEIBO_UID, token.getUid()).commit();
				}
				complete(listener);
			}

			@Override
			public void cancel() {
				complete(listener);
			}

			@Override
			public void onFailure(WbConnectErrorMessage msg) {
				toast(ctx, ctx.getString(R.string.share_login_failed));
				complete(listener);
			}
		});
	}

	private static void shareToWeChat(Context ctx, ShareContent content, int scene, ShareChannel.ShareListener listener) {
		IWXAPI api = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), WX_APP_ID, true);
		if (!api.isWXAppInstalled()) {
			toast(ctx, ctx.getString(R.string.share_weixin_not_installed));
			complete(listener);
			return;
		}
		// Registered again before each send, so this path does not depend on init having run.
		api.registerApp(WX_APP_ID);
		WXMediaMessage msg;
		// The message type is chosen in order: a link makes a web page card, else a live bitmap is
		// sent as an image, else plain text is sent.
		if (!TextUtils.isEmpty(content.url)) {
			msg = new WXMediaMessage(new WXWebpageObject(content.url));
			msg.title = content.title;
			msg.description = content.text;
		} else if (content.bitmap != null && !content.bitmap.isRecycled()) {
			msg = new WXMediaMessage(new WXImageObject(content.bitmap));
		} else {
			msg = new WXMediaMessage(new WXTextObject(content.text));
			msg.description = content.text;
		}
		// Any live bitmap also becomes the thumbnail, whichever message type was picked.
		if (content.bitmap != null && !content.bitmap.isRecycled()) {
			msg.setThumbImage(Bitmap.createScaledBitmap(content.bitmap, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp tags the request.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
		// Completion fires once the request is handed to WeChat, not when WeChat reports the
		// outcome.
		complete(listener);
	}

	private static void shareToQQ(final Context ctx, ShareContent content, final ShareChannel.ShareListener listener) {
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, ctx.getApplicationContext());
		// The QQ share dialog needs an Activity and the installed QQ client; both failures show
		// the same not-installed toast.
		if (!(ctx instanceof Activity) || !tencent.isQQInstalled(ctx)) {
			toast(ctx, ctx.getString(R.string.share_qq_not_installed));
			complete(listener);
			return;
		}
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, content.title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.text);
		// content.url is passed as the target link, and the image is sent as a URL, not as the
		// bitmap.
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content.imageUrl);
		tencent.shareToQQ((Activity) ctx, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				complete(listener);
			}

			@Override
			public void onError(UiError error) {
				toast(ctx, ctx.getString(R.string.share_failed));
				complete(listener);
			}

			@Override
			public void onCancel() {
				complete(listener);
			}
		});
	}

	/**
	 * 以保存的令牌在后台发布微博（有图片时带图片），结果以提示告知。
	 */
	private static void shareToWeibo(final Context ctx, final ShareContent content, final ShareChannel.ShareListener listener) {
		// The token is read on the calling thread; the network call runs on a new thread so the
		// caller's thread is never blocked.
		final String token = getPrefs(ctx).getString(KEY_WEIBO_TOKEN, null);
		if (TextUtils.isEmpty(token)) {
			toast(ctx, ctx.getString(R.string.share_login_failed));
			complete(listener);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the text and the bitmap are posted.
				final boolean success = postWeibo(token, content.text, content.bitmap);
				toast(ctx, ctx.getString(success ? R.string.share_success : R.string.share_failed));
				complete(listener);
			}
		}).start();
	}

	private static boolean postWeibo(String token, String status, Bitmap bitmap) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(WEIBO_SHARE_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// A null status is sent as an empty string, which also keeps writeFormField from
			// receiving null.
			String text = status == null ? "" : status;
			// Without a live bitmap a URL-encoded form is enough; with one, multipart is used so
			// the JPEG can travel as the pic part.
			if (bitmap == null || bitmap.isRecycled()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				String form = "access_token=" + URLEncoder.encode(token, "UTF-8")
						+ "&status=" + URLEncoder.encode(text, "UTF-8");
				conn.getOutputStream().write(form.getBytes("UTF-8"));
			} else {
				String boundary = "----snsshare" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				writeFormField(out, boundary, "access_token", token);
				writeFormField(out, boundary, "status", text);
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				// JPEG at quality 90, buffered whole in memory before it is written.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, image);
				// Each part opens with --boundary and its headers, and the body closes with
				// --boundary--, as multipart/form-data requires.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				out.write(image.toByteArray());
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.flush();
			}
			// Any 2xx status counts as success; network errors, timeouts (15 s connect, 30 s read)
			// and other exceptions return false.
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes one text part. The value must not be null, which callers ensure by passing the token
	 * already checked as non-empty and the status with null replaced.
	 */
	private static void writeFormField(DataOutputStream out, String boundary, String name, String value) throws java.io.IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write(value.getBytes("UTF-8"));
		out.write("\r\n".getBytes("UTF-8"));
	}

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 提示和回调都在主线程执行（网页脚本接口从其他线程调用） */
	private static void toast(final Context ctx, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A null listener is allowed and simply skipped.
	 */
	private static void complete(final ShareChannel.ShareListener listener) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete();
			}
		});
	}
}

package com.ralrazo.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.belnevio.mobomarket.download.manager.DownloadManager2;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.util.SettingsHelper;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.UI.baidu.assistant.model.BaiduAssistantUpdateInfo;

import org.json.JSONObject;

/**
 * 各种提示框与提示。
 */
public class HintDialogHelper {

	/** 没有网络时的提示 */
	public static void showNetworkHint(Context context) {
		// The message comes from a resource and is shown as a long toast.
		Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
	}

	/** 没有网络时的提示（在页面上） */
	public static void showHint(Activity activity) {
		showNetworkHint(activity);
	}

	/** 升级信息接口，带上当前版本号 */
	static final String UPGRADE_URL = "http://api.calendar.example/api/?act=100";
	/**
	 * Package name whose presence checkAssistantUpgrade tests.
	 */
	static final String BAIDU_ASSISTANT_PACKAGE = "com.baidu.appsearch";

	/** 没有关掉升级提示（永久关闭，或新装一个月内关闭） */
	public static boolean isUpdateEnabled(Context context) {
		AppConfig cfg = AppConfig.GetInstance();
		// The permanent switch takes precedence over the one-month switch.
		if (cfg.DISABLE_UPDATE_FOREVER) {
			return false;
		}
		if (cfg.DISABLE_UPDATE_ONE_MONTH) {
			long delayDate = SettingsStore.getInstance(context).getLong("is_delay_date", 0L);
			// 30L keeps the product in long arithmetic: 30 * 24 * 3600 * 1000 = 2,592,000,000,
			// which would overflow an int. With no stored "is_delay_date" the default of 0 makes
			// the elapsed time huge, so prompts are enabled.
			return System.currentTimeMillis() - delayDate >= 30L * 24 * 3600 * 1000;
		}
		return true;
	}

	/** 从服务器取升级信息填进 info；服务器上的版本比本机新时返回 true（在工作线程调用） */
	public static boolean checkNewVersion(Context context, UpgradeInfo info) {
		// The local version code is sent to the server and also used as the comparison baseline.
		int current = SettingsHelper.getVersionCode(context);
		UrlBuilder url = new UrlBuilder(UPGRADE_URL);
		url.addParam("versionCode", String.valueOf(current));
		StringBuffer buffer = new StringBuffer();
		// Blocking network call; any status other than 200 means "no new version" and leaves info
		// untouched.
		if (NetworkUtils.get(url.build(), buffer) != 200) {
			return false;
		}
		try {
			// A parse or fill failure also returns false, and info may be left partly filled.
			info.initDataFromJson(context, new JSONObject(buffer.toString()));
		} catch (Exception e) {
			return false;
		}
		// Strictly greater, so the same version is not treated as new.
		return info.versionCode > current;
	}

	/** 有新版本且服务器要求提示升级（updateAtOnce），并记下强制升级的最低版本 */
	public static boolean checkUpgrade(Context context, UpgradeInfo info) {
		boolean hasNew = checkNewVersion(context, info);
		SettingsStore prefs = SettingsStore.getInstance(context);
		// Stored whatever checkNewVersion returned, so these settings reflect the values info
		// holds after the call, even if the request failed.
		prefs.putInt("force_update_min_ver", info.lMinVer);
		prefs.putString("force_update_url", info.downUrl);
		prefs.commit();
		// bUpdate must be exactly 1 for the server's prompt flag to count.
		return hasNew && info.bUpdate == 1;
	}

	/** 装了百度手机助手时，给出经助手升级的地址 */
	public static void checkAssistantUpgrade(Context context, BaiduAssistantUpdateInfo info) {
		try {
			// getPackageInfo throws when the package is absent, and the catch then clears the URL,
			// so a null download URL means "not installed".
			context.getPackageManager().getPackageInfo(BAIDU_ASSISTANT_PACKAGE, 0);
			info.setDownloadUrl("market://details?id=" + context.getPackageName());
		} catch (Exception e) {
			info.setDownloadUrl(null);
		}
	}

	/** 本机版本低于服务器给的最低版本时，必须升级 */
	public static void checkForceUpdate(final Activity activity) {
		SettingsStore prefs = SettingsStore.getInstance(activity);
		int minVer = prefs.getInt("force_update_min_ver", 0);
		final String url = prefs.getString("force_update_url", "");
		// With nothing stored, minVer is 0 and the URL is empty, so the dialog never shows.
		if (minVer > SettingsHelper.getVersionCode(activity) && url.length() > 0) {
			// Not cancelable and with only an upgrade button, so the user cannot dismiss it
			// without starting the download.
			new AlertDialog.Builder(activity).setTitle("发现新版本")
					.setMessage("当前版本已停用，请升级到新版本")
					.setCancelable(false)
					.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadManager2.download(url, activity, true);
						}
					}).show();
		}
	}

	/**
	 * This overload skips the version comparison done by the five-argument showUpgradeDialog.
	 */
	public static void showUpgradeDialog(Activity activity, UpgradeInfo info,
			boolean cancelable, boolean showNotice) {
		showUpgradeDialogWithOption(activity, info, cancelable, showNotice, false);
	}

	/** 升级对话框：版本号和更新内容，"立即升级"下载安装包 */
	public static void showUpgradeDialogWithOption(final Activity activity, final UpgradeInfo info,
			boolean cancelable, boolean showNotice, boolean ignorable) {
		// showNotice and ignorable are accepted but not passed on.
		showDialog(activity, info, cancelable, ignorable, info.downUrl);
	}

	/** 经百度手机助手升级 */
	public static void showAssistantUpgradeDialog(Activity activity, UpgradeInfo info,
			boolean cancelable, boolean showNotice, boolean ignorable, final BaiduAssistantUpdateInfo assistantInfo) {
		showDialog(activity, info, cancelable, ignorable, assistantInfo.getDownloadUrl());
	}

	private static void showDialog(final Activity activity, final UpgradeInfo info,
			boolean cancelable, boolean ignorable, final String url) {
		// A dialog cannot be shown on a finishing activity, so this returns without doing
		// anything.
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + info.versionName)
				.setMessage(info.pulishInfo)
				.setCancelable(cancelable)
				.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (url != null && url.startsWith("market://")) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(url)));
						} else {
							DownloadManager2.download(url, activity, true);
						}
					}
				})
				.setNegativeButton("以后再说", null);
		builder.show();
	}

	public static void showNoNetworkHint(Activity activity) {
		showNetworkHint(activity);
	}

	/** 升级提示已被关闭（配置里永久或一个月内不提示） */
	public static void showUpdateDisabledHint(Activity activity) {
		Toast.makeText(activity, "已关闭升级提示", Toast.LENGTH_LONG).show();
	}

	public static void fetchAssistantUpdate(Activity activity, BaiduAssistantUpdateInfo info) {
		checkAssistantUpgrade(activity, info);
	}

	/** 手动检查升级的结果：服务器版本不比本机新时提示已是最新版本，否则弹升级对话框 */
	public static void showUpgradeDialog(Activity activity, UpgradeInfo info,
			boolean cancelable, boolean showNotice, boolean ignorable) {
		// Equal versions count as up to date, matching the strict comparison in checkNewVersion.
		if (info.versionCode <= SettingsHelper.getVersionCode(activity)) {
			Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_LONG).show();
			return;
		}
		showUpgradeDialogWithOption(activity, info, cancelable, showNotice, ignorable);
	}

	public static void showUpgradeDialogWithAssistant(Activity activity, UpgradeInfo info,
			boolean cancelable, boolean showNotice, boolean ignorable, BaiduAssistantUpdateInfo assistantInfo) {
		showAssistantUpgradeDialog(activity, info, cancelable, showNotice, ignorable, assistantInfo);
	}

	/** 装在 SD 卡上时插件用不了，提示一次 */
	public static void showInstallSdcardHint(Activity activity) {
		SettingsStore prefs = SettingsStore.getInstance(activity);
		// The flag is written before the dialog shows, so it is recorded even if the dialog is
		// dismissed at once.
		prefs.putBoolean("install_sdcard_hint", true);
		prefs.commit();
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("软件安装在SD卡上时桌面插件无法使用，请把软件移到手机内存")
				.setPositiveButton("知道了", null).show();
	}

	/** 插件的接收器被禁用时插件不会刷新，提示一次 */
	public static void showReceiverDisabledHint(Activity activity) {
		SettingsStore prefs = SettingsStore.getInstance(activity);
		// The flag is written before the dialog shows, so it is recorded even if the dialog is
		// dismissed at once.
		prefs.putBoolean("receiver_disabled_hint", true);
		prefs.commit();
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("插件的自启动被禁止，插件可能无法刷新，请在安全软件中允许自启动")
				.setPositiveButton("知道了", null).show();
	}

	/**
	 * Package name whose presence isLauncherInstalled tests.
	 */
	static final String LAUNCHER_PACKAGE = "com.nd.android.pandahome2";

	/** 装了 91 桌面 */
	public static boolean isLauncherInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 把列表的高度设为全部行高之和（放在滚动页里时） */
	public static void fitListViewHeight(ListView list, boolean withDivider) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured against the list's current width, so call this after the list has been
		// laid out; before layout the width is 0.
		int width = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null creates a fresh view for every row, so this costs one inflate per row.
			View item = adapter.getView(i, null, list);
			if (item == null) {
				continue;
			}
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		if (withDivider && adapter.getCount() > 1) {
			// Dividers come only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2 *
			// 2 = 304.
			total += list.getDividerHeight() * (adapter.getCount() - 1);
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = total;
		list.setLayoutParams(params);
	}

	/** 把标签下的指示线移到第 index 个标签下面，移完后通知 listener */
	public static void moveTabLine(View line, View[] tabs, int index,
			Animation.AnimationListener listener) {
		View tab = tabs[index];
		// Target offset centres the line under the tab. Example: line left 0 and width 40, tab
		// left 200 and width 100, gives 200 + 30 - 0 = 230.
		float to = tab.getLeft() + (tab.getWidth() - line.getWidth()) / 2f - line.getLeft();
		float from = line.getTranslationX();
		// The final position is set first, and the animation then runs from the old offset back to
		// zero. With from 0 and to 230 it runs from -230 to 0, so the line ends in the right place
		// even if the animation is cut short.
		line.setTranslationX(to);
		TranslateAnimation anim = new TranslateAnimation(from - to, 0, 0, 0);
		anim.setDuration(200);
		if (listener != null) {
			anim.setAnimationListener(listener);
		}
		line.startAnimation(anim);
	}
}

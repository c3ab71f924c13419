/*
 * Runs Android runtime permission requests. Each request method first collects the permissions
 * that are not yet granted. If none are missing it calls the callback at once; otherwise it adds a
 * new headless RequestFragment carrying the permissions, a location flag and the callback. The
 * fragment asks the system in onCreate, reports the outcome when the result arrives, and then
 * removes itself. Below API 23 nothing counts as missing, so every request succeeds immediately.
 */
package com.ralrazo.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * 运行时权限申请。申请结果由一个不带界面的Fragment接收，再转给回调。
 */
public class PermissionHelper {

	/** 偏好设置键：是否还要显示定位权限引导 */
	public static final String KEY_LOCATION_GUIDE = "key_location_permission_guide";

	/** 应用运行需要的权限 */
	private static final String[] REQUIRED_PERMISSIONS = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	private static final String[] LOCATION_PERMISSIONS = new String[] {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	private static final String FRAGMENT_TAG = "com.ralrazo.helper.PermissionHelper";

	private static PermissionHelper instance;

	/**
	 * 权限回调，各方法默认什么也不做，按需覆盖。
	 */
	public static abstract class PermissionCallback {
		/** 申请的权限都已授予 */
		public void onGranted() {
		}

		/** 申请的权限都已授予（在onGranted之后） */
		public void onAllGranted() {
		}

		/** 有权限被拒绝 */
		public void onDenied() {
		}

		/** 有权限被拒绝且勾选了不再询问 */
		public void onNeverAskAgain() {
		}

		/** 申请流程结束（不论结果） */
		public void onComplete() {
		}

		/** 定位权限：弹出的申请已有结果 */
		public void onPermissionEnd() {
		}

		/** 定位权限：已有或无需申请，跳过 */
		public void onPermissionSkipped() {
		}

		/** 定位权限：已弹出申请，等待用户选择 */
		public void onPermissionPending() {
		}
	}

	public static synchronized PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	public void requestPermissions(Activity activity, PermissionCallback callback) {
		// A missing array of length zero also covers systems below API 23, which always take this
		// immediate-success path.
		String[] missing = getMissing(activity, REQUIRED_PERMISSIONS);
		if (missing.length == 0) {
			if (callback != null) {
				callback.onGranted();
				callback.onAllGranted();
				callback.onComplete();
			}
			return;
		}
		request(activity, missing, false, callback);
	}

	/**
	 * 应用需要的权限是否都已授予。
	 */
	public boolean checkPermissions(Activity activity) {
		return getMissing(activity, REQUIRED_PERMISSIONS).length == 0;
	}

	/**
	 * onPermissionPending fires before the system dialog appears and onPermissionEnd fires after
	 * the answer; the callback is not told which location permissions were granted.
	 */
	public void requestLocation(Activity activity, PermissionCallback callback) {
		String[] missing = getMissing(activity, LOCATION_PERMISSIONS);
		if (missing.length == 0) {
			if (callback != null) {
				callback.onPermissionSkipped();
			}
			return;
		}
		if (callback != null) {
			callback.onPermissionPending();
		}
		request(activity, missing, true, callback);
	}

	public void requestStoragePermission(Context context) {
		// Only an activity can host the request fragment, so other contexts make this a no-op.
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		String[] missing = getMissing(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
		if (missing.length > 0) {
			// With no callback, the outcome is not reported back to the caller.
			request(activity, missing, false, null);
		}
	}

	public String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return String.valueOf(context.getPackageManager().getApplicationLabel(info));
	}

	public String getPermissionTipPrefix(Context context) {
		return getAppName(context);
	}

	/**
	 * 打开本应用的系统设置页，让用户手动开启权限。
	 */
	public void openPermissionSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	public void openPermissionSettings(Activity activity) {
		openPermissionSetting(activity);
	}

	private static String[] getMissing(Context context, String[] permissions) {
		ArrayList<String> missing = new ArrayList<String>();
		// Before API 23 permissions are granted at install time, so nothing is reported missing.
		if (Build.VERSION.SDK_INT >= 23) {
			for (String p : permissions) {
				if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
		}
		return missing.toArray(new String[missing.size()]);
	}

	private static void request(Activity activity, String[] permissions, boolean location, PermissionCallback callback) {
		FragmentManager fm = activity.getFragmentManager();
		RequestFragment fragment = new RequestFragment();
		Bundle args = new Bundle();
		args.putStringArray("permissions", permissions);
		args.putBoolean("location", location);
		fragment.setArguments(args);
		// The callback is held in a plain field, not in the arguments Bundle, so a fragment
		// recreated by the system has a null callback and reports nothing.
		fragment.callback = callback;
		// commitAllowingStateLoss lets the request start even after the activity has saved its
		// state; each call adds a separate fragment under the same tag.
		fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
	}

	/**
	 * 发起申请并接收结果，结束后把自己移除。
	 */
	public static class RequestFragment extends Fragment {

		private static final int REQUEST_CODE = 0x5201;
		PermissionCallback callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Skipping when savedInstanceState is set stops a recreated fragment from showing the
			// system dialog a second time.
			if (savedInstanceState == null && Build.VERSION.SDK_INT >= 23) {
				requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			if (callback != null) {
				if (getArguments().getBoolean("location")) {
					callback.onPermissionEnd();
				} else {
					// Starts true only for a non-empty result, so an empty result array counts as
					// not granted.
					boolean allGranted = grantResults.length > 0;
					boolean neverAsk = false;
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							allGranted = false;
							// After a denial, false from shouldShowRequestPermissionRationale
							// means the user chose never to be asked again; for example, two
							// denials with one marked that way give onNeverAskAgain rather than
							// onDenied.
							if (!shouldShowRequestPermissionRationale(permissions[i])) {
								neverAsk = true;
							}
						}
					}
					if (allGranted) {
						callback.onGranted();
						callback.onAllGranted();
					} else if (neverAsk) {
						callback.onNeverAskAgain();
					} else {
						callback.onDenied();
					}
					callback.onComplete();
				}
			}
			// The fragment removes itself in every case, including when there is no callback or
			// the request was for location.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}

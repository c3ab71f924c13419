/*
 * Connects the skin server with the widget. loadPage parses one page of the online list and marks
 * a skin installed when a folder named after its id exists under SkinManager's skin folder.
 * download unpacks a skin's zip into that folder and remove deletes it; both update the SkinInfo
 * and send a broadcast limited to this package. apply and isApplied work through WidgetHelper,
 * using skin.png inside the skin folder, or the default layout for a skin without a path.
 */
package com.ralrazo.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.calendar.common.net.NetworkUtils;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.Widget.cache.SkinInfo;
import com.ralrazo.Widget.cache.SkinList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 在线插件皮肤：分页读取皮肤列表，下载皮肤包（zip：skin.json、预览图、插件背景 skin.png）装到皮肤目录，
 * 应用到插件，删除。装上或删掉后发 com.ralrazo.skin.downloaded / com.ralrazo.skin.delete 广播（file 数据）。
 */
public class SkinStore {

	static final String LIST_URL = "http://api.calendar.example/api/?act=120";
	static final String DOWNLOAD_URL = "http://api.calendar.example/skin/download?id=";
	/** 皮肤包里给插件用的背景图 */
	public static final String SKIN_IMAGE = "skin.png";

	/**
	 * 读取第 page 页（每页 count 条）加到 list：1 有皮肤，-4 没有更多，0 失败。
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int loadPage(List list, int page, int count) {
		StringBuffer buffer = new StringBuffer();
		// Any HTTP status other than 200 counts as failure and returns 0 before the body is
		// parsed.
		if (NetworkUtils.get(LIST_URL + "&page=" + page + "&size=" + count, buffer) != 200) {
			return 0;
		}
		try {
			JSONObject result = new JSONObject(buffer.toString()).getJSONObject("Result");
			JSONArray skins = result.getJSONArray("skins");
			// The total is recorded only when the caller passes a SkinList; other lists receive
			// just the entries.
			if (list instanceof SkinList) {
				((SkinList) list).setTotalCount(result.optInt("total"));
			}
			// An empty skins array means the requested page lies past the end, and -4 lets the
			// caller stop paging.
			if (skins.length() == 0) {
				return -4;
			}
			for (int i = 0; i < skins.length(); i++) {
				JSONObject jo = skins.getJSONObject(i);
				SkinInfo skin = new SkinInfo();
				// getInt throws for an entry without an id, and the page then returns 0, although
				// entries added earlier stay in list.
				skin.setId(jo.getInt("id"));
				skin.setName(jo.optString("name"));
				skin.setSource(jo.optString("source"));
				skin.setRating((float) jo.optDouble("rating", 0));
				skin.setPreviewFile(jo.optString("preview"));
				skin.setRemote(true);
				// Installation is judged only by whether the folder skin-folder/id exists; its
				// contents are not checked here.
				skin.setInstalled(new File(SkinManager.getSkinFolder(appContext()), String.valueOf(skin.getId())).isDirectory());
				if (skin.isInstalled()) {
					skin.setPath(new File(SkinManager.getSkinFolder(appContext()), String.valueOf(skin.getId())).getAbsolutePath());
				}
				list.add(skin);
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 下载并解压皮肤包到皮肤目录下以 id 命名的子目录，成功时返回 true（阻塞，须在后台线程调用） */
	public static boolean download(Context context, SkinInfo skin) {
		File dir = new File(SkinManager.getSkinFolder(context), String.valueOf(skin.getId()));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(DOWNLOAD_URL + skin.getId()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// The folder is created only after a 200 reply, so a refused download leaves no new
			// folder behind.
			dir.mkdirs();
			ZipInputStream zip = new ZipInputStream(conn.getInputStream());
			try {
				ZipEntry entry;
				byte[] buf = new byte[8192];
				while ((entry = zip.getNextEntry()) != null) {
					// Only the last path segment of each entry name is kept. Entries from nested
					// zip folders therefore land directly in the skin folder, and a later entry
					// with the same file name overwrites an earlier one.
					File out = new File(dir, new File(entry.getName()).getName());
					if (entry.isDirectory()) {
						continue;
					}
					OutputStream os = new FileOutputStream(out);
					try {
						int n;
						// The read returns -1 at the end of the current entry, which ends this
						// loop before the next entry is fetched.
						while ((n = zip.read(buf)) > 0) {
							os.write(buf, 0, n);
						}
					} finally {
						os.close();
					}
				}
			} finally {
				zip.close();
			}
			// skin.json is the one required file; without it the partly written folder is removed
			// and the download reports failure.
			if (!new File(dir, "skin.json").isFile()) {
				delete(dir);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any network or zip error also removes the folder, so that a half-written skin does
			// not look installed to loadPage or loadLocalSkins.
			delete(dir);
			return false;
		}
		// The SkinInfo is changed only after a successful unpack, and listeners are then told
		// through the broadcast.
		skin.setPath(dir.getAbsolutePath());
		skin.setInstalled(true);
		notifyChanged(context, "com.ralrazo.skin.downloaded", dir);
		return true;
	}

	/** 把已安装的皮肤用到插件上；默认皮肤（没有目录）回到默认布局 */
	public static void apply(Context context, SkinInfo skin) {
		// A null path marks the default skin, which resets the widget instead of pointing it at an
		// image.
		if (skin.getPath() == null) {
			WidgetHelper.resetSkin(context);
		} else {
			WidgetHelper.applySkin(context, new File(skin.getPath(), SKIN_IMAGE).getAbsolutePath(), true);
		}
	}

	/** 删掉已安装的皮肤；正在用的皮肤被删时插件回到默认布局 */
	public static void remove(Context context, SkinInfo skin) {
		if (skin.getPath() == null) {
			return;
		}
		File dir = new File(skin.getPath());
		String current = WidgetHelper.getSkinName(context);
		// The widget's skin name is compared as the absolute path of the applied skin.png. A
		// prefix match on this folder plus a separator detects that the skin in use is being
		// deleted, and the separator keeps folder 12 from matching 123.
		if (current.startsWith(dir.getAbsolutePath() + File.separator)) {
			WidgetHelper.resetSkin(context);
		}
		delete(dir);
		skin.setInstalled(false);
		skin.setPath(null);
		notifyChanged(context, "com.ralrazo.skin.delete", dir);
	}

	/** 该皮肤正用在插件上 */
	public static boolean isApplied(Context context, SkinInfo skin) {
		if (skin.getPath() == null) {
			// For the default skin, "applied" means the widget is not using a skin layout.
			return !WidgetHelper.useSkinLayout(context);
		}
		return WidgetHelper.getSkinName(context).equals(new File(skin.getPath(), SKIN_IMAGE).getAbsolutePath());
	}

	private static void notifyChanged(Context context, String action, File dir) {
		Intent intent = new Intent(action, Uri.fromFile(dir));
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Depth-first, because File.delete cannot remove a folder that is not empty; failed deletions
	 * are ignored.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	private static Context appContext() {
		return com.ralrazo.UI.CalendarApp.appContext;
	}
}

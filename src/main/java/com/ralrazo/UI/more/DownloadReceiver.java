/*
 * Reacts to DownloadManager broadcasts for downloads flagged in SettingsStore under web_download
 * plus the download id. On API 11 and above it queries the download's local file and opens the
 * package installer view for it. If FileHelper.isStable accepts the file, it then looks in
 * DownloadPaths.dir for a matching .txt file to hand to ImageResultHelper. Below API 11 it only
 * shows a completion toast.
 */
package com.ralrazo.UI.more;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;
import com.ralrazo.util.FileHelper;
import com.belnevio.mobomarket.download.config.DownloadPaths;
import com.nd.calendar.common.SettingsStore;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(Build.VERSION.SDK_INT >=9){
			// A missing extra yields -1, which the id > 0 check below rejects.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			boolean isWeb = SettingsStore.getInstance(context).getBoolean("web_download"+id,false);
			if(id > 0 && isWeb){
				File f = null;
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				if(Build.VERSION.SDK_INT >=11){
					String p = "";
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(id);
					Cursor c = downloadManager.query(query);
					// Only a successful download with a local URI produces a path; any other
					// status leaves p empty, so nothing is launched.
					if (c != null && c.moveToFirst()) {
						int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
						if (DownloadManager.STATUS_SUCCESSFUL == status) {
							String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							if(uriString !=null )
								f = new File(Uri.parse(uriString).getPath());								
							if(f != null)
								p = f.getAbsolutePath();
						}						
					}
					if(!TextUtils.isEmpty(p)){
						f = new File(p);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);	

						// The .txt lookup runs only when FileHelper.isStable accepts the path with
						// 1000L.
						if(FileHelper.isStable(p, 1000L)){
							openMatchingTextFile(context, f);
						}
					}					
				}
				else
					Toast.makeText(context, R.string.download_over, Toast.LENGTH_LONG).show();	
			}			
		}
	}
	private void openMatchingTextFile(Context context, File f) {
		// The base name is the text before the first dot, e.g. app.v2.apk gives app, so the first
		// .txt file whose name contains it is chosen.
		String fileName = f.getName().indexOf(".") >= 0 ? f.getName().substring(0, f.getName().indexOf(".")) : f.getName();
		File folder = new File(DownloadPaths.dir);
		if (folder.exists()) {
			String txtPath = null;
			for (File file : folder.listFiles()) {
				if (file.getName().endsWith(".txt") && file.getName().contains(fileName)) {
					txtPath = file.getAbsolutePath();
					break;
				}
			}
			if (txtPath != null && !txtPath.isEmpty()) {
				ImageResultHelper.process(txtPath, 3);
			}
		}
	}
}

/*
 * Shows the about screen with the version, social links and a manual update check, and copies the
 * app's shared preferences to external storage. Every tap goes through onClick. The update button
 * runs checkUpdate, which checks the network and the AppConfig disable flags before it starts
 * CheckUpdateTask. That task shows progress dialog 0, which onCreateDialog builds, and queries the
 * upgrade in the background. It then dismisses the dialog and opens an upgrade dialog. The copy
 * button calls clearCache, which walks the folder tree through copyDirectory.
 */
package com.ralrazo.UI.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.HintDialogHelper;
import com.ralrazo.UI.baidu.assistant.model.BaiduAssistantUpdateInfo;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.utils.IntentUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.AppFolderUtil;
import com.nd.calendar.task.AsyncOperation;
import com.nd.calendar.util.SettingsHelper;

import java.io.File;

/**
 * 设置的关于界面，介绍软件相关信息
 */
public class UISettingAboutAty extends UIBaseAty implements View.OnClickListener {
	/* 后退按钮 */
	private Button backButton;
	/* 显示版本号 */
	private TextView versionText;
	/**
	 * htmlText is cleared in onCreate. sinaText and qqText show styled links, and their taps are
	 * handled in onClick.
	 */
	private TextView htmlText;
	private TextView sinaText;
	private TextView qqText;
	
	/* 软件图标 */
	private View logoView;
	/* 关于文字 */
	private TextView aboutText;
	/*手动更新*/
    private Button updateButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		backButton = (Button) findViewById(R.id.setting_about_back);
		backButton.setOnClickListener(this);
		logoView = findViewById(R.id.logId);
		logoView.setBackgroundResource(R.drawable.icon);
		versionText = (TextView) findViewById(R.id.verTextid);
		htmlText = (TextView) this.findViewById(R.id.htmlTextId);
		aboutText = (TextView) findViewById(R.id.aboutTextId);
		sinaText = (TextView) this.findViewById(R.id.htmlSinaId);
		qqText = (TextView) this.findViewById(R.id.QQId);
		versionText.setText("Ver "+SettingsHelper.getVersionName(getApplicationContext()));
		aboutText.setText(R.string.about);
		// ScrollingMovementMethod lets the about text scroll inside its own TextView when it is
		// longer than the view.
		aboutText.setMovementMethod(ScrollingMovementMethod.getInstance());
		htmlText.setText("");
		// The underline is only styling. Opening the page is done by the R.id.htmlSinaId branch of
		// onClick.
		sinaText.setText(Html.fromHtml("新浪微博：<font color='#feb500'><u>http://e.weibo.com/sampleaccount</u></font>"));
		// The anchor only colours the group number. The tap reaches joinQqGroup through onClick,
		// because this activity is the view's click listener.
		qqText.setText(Html.fromHtml("官方QQ群：<font color='#feb500'><a "
				+ "href='mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&key=YOUR_GROUP_KEY&card_type=group&source=external'>123456789</a></font>"));
		updateButton = (Button)findViewById(R.id.updateId);
		updateButton.setOnClickListener(this);
		sinaText.setOnClickListener(this);
		qqText.setOnClickListener(this);
		findViewById(R.id.copyId).setOnClickListener(this);
	}


	
	/**
	 * Runs the manual upgrade check off the UI thread, bracketed by progress dialog 0. Both info
	 * objects are filled in doInBackground and read in onPostExecute.
	 */
	private class CheckUpdateTask extends AsyncOperation {

		 private UpgradeInfo upgradeInfo = new UpgradeInfo();
		 private BaiduAssistantUpdateInfo assistantInfo = new BaiduAssistantUpdateInfo();

		@Override
		protected void onPreExecute() {
			 showDialog(0);
		}

		@Override
		protected void onProgressUpdate(int gen) {

		}

		@Override
		protected int doInBackground() {
			try {
				
				// Sets ismanual to 1 before the query.
				upgradeInfo.ismanual = 1;
				boolean ret = HintDialogHelper.checkUpgrade(UISettingAboutAty.this, upgradeInfo);
				// Assistant info is fetched only when the check succeeds and the offered
				// versionCode is newer than AppConstants.VERSION_CODE. Otherwise, or on any
				// exception, the result is 0 and assistantInfo gets no download URL.
				if (ret && upgradeInfo.versionCode > AppConstants.VERSION_CODE) {
						HintDialogHelper.fetchAssistantUpdate(UISettingAboutAty.this, assistantInfo);
						return 1;
				}
			} catch (Exception e) {

			}
			return 0;
		}

		@Override
		protected void onPostExecute(int ret) {
		    
			try {
				// The choice of dialog rests on assistantInfo, not on the returned code. Without a
				// download URL, the plain upgrade dialog opens with whatever upgradeInfo holds.
				// Each branch dismisses progress dialog 0 first.
				if (assistantInfo.getDownloadUrl() == null || TextUtils.isEmpty(assistantInfo.getDownloadUrl())){

				    dismissDialog(0);//关闭对话框
					HintDialogHelper.showUpgradeDialog(UISettingAboutAty.this, upgradeInfo, true, false, false);
				}else{
					  dismissDialog(0);
					// With a URL, only iSmartUpdateType 5 picks the variant that also offers the
					// assistant download. Any other type falls back to the plain dialog.
					if (upgradeInfo.iSmartUpdateType == 5){
						HintDialogHelper.showUpgradeDialogWithAssistant(UISettingAboutAty.this, upgradeInfo, true, false, false, assistantInfo);
					}else {
						HintDialogHelper.showUpgradeDialog(UISettingAboutAty.this, upgradeInfo, true, false, false);
					}

				}
			} catch (Exception e) {

			}
		}
	}
	
	private void checkUpdate() {
		// Each check shows a hint and returns without starting the task.
		if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
			HintDialogHelper.showNoNetworkHint(this);
			return;
		}

		if (AppConfig.GetInstance().DISABLE_UPDATE_FOREVER) {
			HintDialogHelper.showUpdateDisabledHint(this);
			return;
		}
		// Elapsed whole days since the stored is_delay_date are found by integer division. A stamp
		// 10 days old gives 10, which is under 30, so the check is blocked. The default of 0 gives
		// days since the epoch and lets it through.
		if (AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH) {
			long lastDelayTime = SettingsStore.getInstance(this).getLong("is_delay_date", (long)0);

			if (lastDelayTime >= 0) {
				long currentMills = System.currentTimeMillis();
				long delaysec = (currentMills - lastDelayTime)/(24 * 60 * 60 * 1000);
				if (delaysec < 30) {
					HintDialogHelper.showUpdateDisabledHint(this);
					return;
				}
			}
		}

		CheckUpdateTask checkTask = new CheckUpdateTask();
		checkTask.execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
			case 0:
				dialog = new ProgressDialog(this);
				dialog.setMessage("在检测版本，请耐心等待");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Any exception from a tap is caught and its stack trace printed instead of crashing the
		// screen. An example is no app being able to open the weibo page.
		try {
		switch (v.getId()) {
		case R.id.setting_about_back:
			this.finish();
			break;
		case R.id.htmlSinaId:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://e.weibo.com/sampleaccount"));
			startActivity(intent);
			break;
		case R.id.QQId:
			joinQqGroup();
			break;
		case R.id.updateId:
			  /*进行更新操作*/
			checkUpdate();
			break;
		case R.id.copyId:
			clearCache(this);
			break;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null intent from resolveViewIntent is taken to mean nothing can open the link, so a toast
	 * says QQ is not installed.
	 */
	private void joinQqGroup() {
		String qqurl = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&key=YOUR_GROUP_KEY&card_type=group&source=external";
		Intent intent = IntentUtils.resolveViewIntent(this, qqurl);
		if (intent != null) {
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "您尚未安装QQ", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 把 shared_prefs 目录复制到 SD 卡的 91Calendar_Data 目录（先删除已有目录）
	 */
	public  static void clearCache(Context context){
		 // Any exception from the delete or the copy is printed and swallowed, so the caller gets
		 // no result.
		 try{
			 // shared_prefs is reached through the parent of getCacheDir(), which is the app's
			 // data folder.
			 File prefsRootPath = new File(context.getCacheDir().getParentFile(),"shared_prefs");
			  String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"91Calendar_Data" +File.separator;
			 File sdCardPath = new File(path);
			 if (sdCardPath.exists())
				 AppFolderUtil.deleteDirectory(path);
			 copyDirectory(prefsRootPath.getAbsolutePath(),path);
		 }catch (Exception e) {
			 e.printStackTrace();
		}
	   }
	 
	 /**
	  * Creates dPath first, then copies each regular file with AppFolderUtil.copyFile. It recurses
	  * into each subdirectory, using the same child name on both sides, so the tree shape is kept.
	  * sPath must be a listable directory.
	  */
	 public static void copyDirectory( String sPath,String dPath) {

			// 先建立目标文件夹
			new File(dPath).mkdirs();
			File sdir = new File(sPath);
			// 得到源文件夹下的文件
			File[] file = sdir.listFiles();
			int n = file.length;
			for (int i = 0; i < n; i++) {
				// 复制文件
				if (file[i].isFile()) {
					String desFile = new File(dPath).getAbsolutePath()
							+ File.separator + file[i].getName();
					AppFolderUtil.copyFile(file[i], desFile);
				}
				// 复制目录
				if (file[i].isDirectory()) {
					// 准备复制的源文件夹
					String sourceDir = sPath + File.separator
							+ file[i].getName();
					// 准备复制的目标文件夹
					String destinationDir = dPath + File.separator
							+ file[i].getName();
					copyDirectory( sourceDir, destinationDir);
				}
			}

		}



	@Override
	public void finish() {
		try{
			logoView.getBackground().setCallback(null);}catch (Exception e) {
		
		}
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, finishes the screen. super.onKeyDown
		// runs in every case.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	
}

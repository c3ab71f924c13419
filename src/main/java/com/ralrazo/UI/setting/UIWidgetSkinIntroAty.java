/*
 * Detail screen for the skin that SkinManager currently holds. It shows the name, source, rating
 * and preview, and lets the user download, apply or delete the skin through SkinStore. showSkin
 * recomputes every button from the skin's state and runs after each action, so the screen follows
 * the latest install and apply status.
 */
package com.ralrazo.UI.setting;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.cache.SkinInfo;
import com.ralrazo.core.SkinManager;
import com.ralrazo.core.SkinStore;

import java.io.File;

/**
 * 插件皮肤详情：皮肤商店点中的皮肤（SkinManager 的当前皮肤），可下载、应用到插件、删除。
 */
public class UIWidgetSkinIntroAty extends UIBaseAty implements View.OnClickListener {

	private SkinInfo skin;
	private ImageView previewView;
	private TextView nameView;
	private TextView infoView;
	private Button downloadButton;
	private Button applyButton;
	private Button deleteButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_skin_intro);
		// With no current skin there is nothing to show, so the screen closes before looking up
		// any views.
		skin = SkinManager.getInstance(getApplicationContext()).getCurrentSkin();
		if (skin == null) {
			finish();
			return;
		}
		previewView = (ImageView) findViewById(R.id.widget_skin_intro_preview);
		nameView = (TextView) findViewById(R.id.widget_skin_intro_name);
		infoView = (TextView) findViewById(R.id.widget_skin_intro_info);
		downloadButton = (Button) findViewById(R.id.widget_skin_intro_download);
		applyButton = (Button) findViewById(R.id.widget_skin_intro_apply);
		deleteButton = (Button) findViewById(R.id.widget_skin_intro_delete);
		findViewById(R.id.btn_back).setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		showSkin();
	}

	private void showSkin() {
		nameView.setText(skin.getName());
		infoView.setText("来源：" + skin.getSource() + "  评分：" + skin.getRating());
		// The preview is shown only when the file exists on disk; otherwise the image view keeps
		// what it had.
		if (skin.getPath() != null && skin.getPreviewFile() != null) {
			File file = new File(skin.getPath(), skin.getPreviewFile());
			if (file.isFile()) {
				previewView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			}
		}
		// Download and apply are shown alternately: an installed skin offers apply, and one that
		// is not installed offers download.
		boolean installed = skin.isInstalled();
		downloadButton.setVisibility(installed ? View.GONE : View.VISIBLE);
		applyButton.setVisibility(installed ? View.VISIBLE : View.GONE);
		// Apply is disabled for the skin already applied, and its label then reads as in use.
		applyButton.setEnabled(!SkinStore.isApplied(this, skin));
		applyButton.setText(applyButton.isEnabled() ? "应用到插件" : "使用中");
		// 默认皮肤不能删除
		deleteButton.setVisibility(installed && skin.getPath() != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.widget_skin_intro_download:
			// The button stays disabled during the download so that a second tap cannot start
			// another task; onPostExecute re-enables it.
			downloadButton.setEnabled(false);
			downloadButton.setText("正在下载…");
			new DownloadTask().execute();
			break;
		case R.id.widget_skin_intro_apply:
			// After apply or delete, showSkin rereads the state so the buttons match the new
			// status.
			SkinStore.apply(this, skin);
			Toast.makeText(this, "已应用到桌面插件", Toast.LENGTH_SHORT).show();
			showSkin();
			break;
		case R.id.widget_skin_intro_delete:
			SkinStore.remove(this, skin);
			Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
			showSkin();
			break;
		}
	}

	/**
	 * Runs SkinStore.download off the main thread and updates the Activity's buttons on the main
	 * thread once it returns.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return SkinStore.download(getApplicationContext(), skin);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			downloadButton.setEnabled(true);
			downloadButton.setText("下载");
			if (!ok) {
				Toast.makeText(UIWidgetSkinIntroAty.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// 装好后预览图改用本机文件
			if (ok) {
				// Points the preview at the downloaded file, which showSkin then loads from the
				// skin's path.
				skin.setPreviewFile("preview.png");
			}
			showSkin();
		}
	}
}

/*
 * A dialog whose buttons all close it, two of them first starting a picker for result from the
 * owning activity, so the photo or chosen image arrives in that activity's onActivityResult, not
 * here.
 */
package com.vellano.account.login.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.solvelia.account.R;
import com.vellano.account.login.AccountManager;

import java.io.File;

/**
 * 选择头像来源：拍照（请求码1001，照片存为 AccountManager.imageDir/personal_head_img_capture.png）或本地图片（1002）
 */
public class HeadPickerDialog extends Dialog {

	private final Activity activity;

	public HeadPickerDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_picker_dialog);
		findViewById(R.id.head_picker_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The directory is created before the camera app is asked to write the capture
				// file there; an existing directory is left as is.
				File dir = new File(AccountManager.imageDir);
				dir.mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "personal_head_img_capture.png")));
				activity.startActivityForResult(intent, 1001);
			}
		});
		findViewById(R.id.head_picker_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The picker returns the chosen image's URI in the result intent under request
				// code 1002.
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002);
			}
		});
		findViewById(R.id.head_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

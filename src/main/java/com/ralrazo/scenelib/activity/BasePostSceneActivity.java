/*
 * Lets a signed-in user pick a photo for a new scene post from the camera or the gallery, then
 * hands its file path to ScenePostActivity. A post button click passes a double-click guard, a
 * network check and a current-city check, then login; on login success it picks a source and
 * starts a SceneUploader sync. Opening the camera or gallery records requestCode (4097 or 4098),
 * and the camera also records imageUri; both go into the instance state so they survive recreation
 * while the other app is in front. onActivityResult turns each result into a file path or calls
 * onPickFailed, and when the post screen comes back cancelled (4099) it reopens the last source.
 */
package com.ralrazo.scenelib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.upload.SceneUploader;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.TopicInfo;
import com.commonUi.commonDialog.ActionSheetDialog;
import com.belnevio.mobomarket.download.util.PermissionUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 发布晒美图基类，主要处理拍摄照片和从图库选择照片
 */
public class BasePostSceneActivity extends BaseSceneActivity implements DialogInterface.OnClickListener,
        View.OnClickListener {
    /**
     * File Uri the camera is asked to write into; for request 4097, onActivityResult reads the
     * photo back from this path.
     */
    protected Uri imageUri;
    private TopicInfo topic;
    View postButton;
    /**
     * Last source opened, 4097 for the camera or 4098 for the gallery; it decides which one to
     * reopen when the post screen is cancelled. It starts at 0, which reopens the gallery.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring imageUri here lets a camera result still find its file when the activity was
        // recreated while the camera app ran.
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString("imageUri");
            if (!TextUtils.isEmpty(uri)) {
                imageUri = Uri.parse(uri);
            }
            requestCode = savedInstanceState.getInt("request");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty Uri is saved, which matches the isEmpty check applied on restore.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
            outState.putString("imageUri", imageUri.toString());
        }
        outState.putInt("request", requestCode);
        super.onSaveInstanceState(outState);
    }


    /**
     * Posting only starts after this is called, because it registers this activity as the button's
     * click listener.
     */
    public void setPostButton(View postButton) {
        this.postButton = postButton;
        this.postButton.setOnClickListener(this);
    }

    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // A second quick tap is dropped, so login and the source dialog are not started twice.
        if (TimeFormatter.isFastDoubleClick()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }
        // Posting needs a current city; without one the user only gets a toast.
        if (CalendarController.getInstance(this).getCurrentCity() == null) {
            Toast.makeText(this, "请先添加城市！", Toast.LENGTH_LONG).show();
            return;
        }
        // On success the image source is chosen and a SceneUploader sync runs; on failure nothing
        // happens, so the user stays on this page.
        LoginHelper.login(this, new LoginHelper.LoginCallback() {
            @Override
            public void success(AccountInfo accountInfo, boolean login) {
                chooseImageSource();
                new SceneUploader(getApplicationContext()).sync();
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    /**
     * Dialog button indexes map 0 to the camera and 1 to the gallery; any other index does
     * nothing. showSourceDialog uses its own item listeners, not this one.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                openCamera();
                break;
            case 1:
                openGallery();
                break;
        }
    }

    /**
     * 选择图片来源：拍照或者图库
     */
    private void chooseImageSource() {
        // The "scene_image_flag" setting defaults to 1; only the value 0 goes straight to the
        // camera, and any other value shows the choice dialog.
        int scene_image_flag = SettingsStore.getInstance(this).getInt("scene_image_flag",1);
        if (scene_image_flag == 0) {
            openCamera();
        } else {
            showSourceDialog();
        }
    }

    /**
     * 取消选择图片回调方法
     */
    protected void onPickCancelled() {
    }

    /**
     * 展示图片来源对话框
     */
    protected void showSourceDialog() {
        // The last setCanceledOnTouchOutside call passes true, and a cancel of the sheet goes to
        // onPickCancelled so subclasses can react.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).
                addSheetItem(getString(R.string.scene_from_camera),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int index) {
                                openCamera();
                            }
                        }).
                addSheetItem(getString(R.string.scene_from_media),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int index) {
                                openGallery();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onPickCancelled();
            }
        }).setCanceledOnTouchOutside(true).show();
    }

    /**
     * 打开系统相机
     */
    public void openCamera() {
        Analytics.submitEvent(sceneContext, 180508);
        // Without storage permission the guide screen opens instead and nothing is launched;
        // requestCode and imageUri keep their old values.
        if (!PermissionUtils.hasStoragePermission()) {
            PermissionHintActivity.launch(this);
            return;
        }
        try {
            // The photo is written to a file under CalendarApp.getPhotoDir, so the camera is only
            // started when external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // requestCode and imageUri are set before launching so that onSaveInstanceState
                // can store them while the camera app runs.
                requestCode = 4097;
                // A random UUID gives each shot a fresh file, such as "<uuid>.jpg" in the photo
                // directory.
                imageUri = Uri.fromFile(new File(CalendarApp.getPhotoDir(this), UUID.randomUUID() + ".jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Any exception from here, such as no app handling ACTION_IMAGE_CAPTURE, ends in
                // the catch below with a failure toast.
                startActivityForResult(intent, 4097);
                Reporter.getInstance().reportAction("P110");
            } else {
                Toast.makeText(this, R.string.scene_no_sdcard_error, 1).show();
            }
        } catch (Exception exp) {
            Log.e("BasePostSceneActivity", "can't open camera");
            Toast.makeText(this, R.string.start_camera_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 打开图库，选择一张图片
     */
    private void openGallery() {
        Analytics.submitEvent(sceneContext, 180509);
        if (!PermissionUtils.hasStoragePermission()) {
            PermissionHintActivity.launch(this);
            return;
        }
        try {
            // Recorded before the picker opens, so a later cancel on the post screen reopens the
            // gallery.
            requestCode = 4098;
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(gallery, 4098);
            Reporter.getInstance().reportAction("P111");
        } catch (Exception exp) {
            Log.e("BasePostSceneActivity", "can't open image picker");
            Toast.makeText(this, R.string.pick_image_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called on every failed pick result below; it does nothing here and subclasses override it.
     */
    protected void onPickFailed(){
    }
    @Override
    public void onActivityResult(int arg0, int arg1, Intent intent) {
        super.onActivityResult(arg0, arg1, intent);
        // arg0 is the request code and arg1 the result code.
        switch (arg0) {
            case 4097: {
                // 拍照回来了
                if (arg1 != RESULT_OK) {
                    onPickFailed();
                    break;
                }
                if (imageUri == null) {
                    onPickFailed();
                    break;
                }
                File image = new File(imageUri.getPath());
                // If the camera did not write the requested file, the Bitmap in the result's
                // "data" extra is saved as a JPEG at quality 100 into the expected path; any
                // exception here, including a null intent or extras, counts as a failed pick.
                if (!image.exists()) {
                    try {
                        Bitmap bmp = (Bitmap) intent.getExtras().get("data");
                        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(image));
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        output.flush();
                        output.close();
                        bmp.recycle();
                    } catch (Exception e) {
                        Log.e("com.nd.android.todo", "custom camera save error");
                        Toast.makeText(this, "获取照片异常", Toast.LENGTH_SHORT).show();
                        onPickFailed();
                        break;
                    }
                }
                // Method 4097 tells the post screen that the image came from the camera.
                startPostScene(imageUri.getPath(), 4097);
                break;
            }
            case 4098: {
                if (arg1 != RESULT_OK) {
                    onPickFailed();
                    break;
                }
                if (intent == null) {
                    onPickFailed();
                    break;
                }
                Uri uri_select = intent.getData();
                if (uri_select == null) {
                    onPickFailed();
                    break;
                }
                String filePath = null;

                // A file: Uri carries the path itself; any other Uri is resolved by querying the
                // MediaStore DATA column and reading its first row.
                if (uri_select.toString().startsWith("file:")) {
                    filePath = uri_select.getPath();
                } else {
                    Cursor cursor = null;
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(uri_select, filePathColumn, null, null, null);
                        // An empty cursor or a failed query leaves filePath null, which the
                        // isEmpty check below turns into onPickFailed.
                        if (cursor != null && cursor.moveToFirst()) {
                            int column = cursor.getColumnIndex(filePathColumn[0]);
                            filePath = cursor.getString(column);
                        }
                    } catch (Exception e) {
                        Log.e("BasePostSceneActivity", "can't resolve picked image path");
                    } finally {
                        // The cursor is closed in finally, so it is released on success and on
                        // failure alike.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                if (TextUtils.isEmpty(filePath)) {
                    onPickFailed();
                    break;
                }
                startPostScene(filePath, 4098);
                break;
            }
            // Result of ScenePostActivity: OK opens the user's scene list, cancelled reopens the
            // last source, and any other result code does nothing.
            case 4099: {
                if (arg1 == RESULT_OK) {
                    Intent topic = new Intent(sceneContext, UserSceneActivity.class);
                    startActivity(topic);
                } else if (arg1 == RESULT_CANCELED) {
                    // For example, after a gallery pick requestCode is 4098, so the gallery opens
                    // again; a value of 0 also leads to the gallery.
                    if (requestCode == 4097) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Sends the path and method (4097 camera, 4098 gallery) plus the topic when one is set; the
     * post screen's answer comes back as request 4099. PostPhotoActivity overrides this to return
     * the path to its caller instead.
     */
    protected void startPostScene(String file, int method) {
        Intent intent = new Intent(this, ScenePostActivity.class);
        intent.putExtra("path", file);
        intent.putExtra("method", method);
        if (topic != null) {
            IntentHelper.putExtra(intent, topic);
        }
        startActivityForResult(intent, 4099);
    }

}

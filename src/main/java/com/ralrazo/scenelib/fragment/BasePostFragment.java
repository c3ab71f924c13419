/*
 * Gives subclasses a clickable view that, after network, city and login checks, lets the user take
 * a photo or pick one from the gallery, then hands the image path to ScenePostActivity. Subclasses
 * supply the view through createContentView and a tag through getSourceTag, which is passed on as
 * the "from" extra. Control flows onClick → checkLogin → pickImageSource → openCamera or
 * openGallery. Results come back through onActivityResult keyed by request codes 4097 (camera),
 * 4098 (gallery) and 4099 (post screen). The imageUri and requestCode fields carry the pending
 * photo file and the last chosen source between these calls, and both are saved with the instance
 * state.
 */
package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.more.UILiveActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.activity.PermissionHintActivity;
import com.ralrazo.scenelib.activity.ScenePostActivity;
import com.ralrazo.scenelib.upload.SceneUploader;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.commonUi.commonDialog.ActionSheetDialog;
import com.belnevio.mobomarket.download.util.PermissionUtils;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.common.SettingsStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public abstract class BasePostFragment extends Fragment implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {

    /**
     * File the camera is asked to write to. It is set in openCamera and read when result 4097
     * comes back, and stays null until a capture has been started.
     */
    private Uri imageUri;
    /**
     * Last image source launched: 4097 for the camera, 4098 for the gallery, 0 if neither has run.
     * It decides which source is reopened when posting is cancelled.
     */
    private int requestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view returned here becomes the whole click target, because onActivityCreated
        // sets this fragment as its listener.
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The content view itself acts as the post button, so subclasses don't need to wire a
        // listener.
        if (getView() != null) {
            getView().setOnClickListener(this);
        }

        // Restores the pending photo file and last source saved by onSaveInstanceState, so a
        // result that arrives after recreation can still be matched. Missing keys leave imageUri
        // null and requestCode 0.
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString("imageUri");
            if (!TextUtils.isEmpty(uri)) {
                imageUri = Uri.parse(uri);
            }
            requestCode = savedInstanceState.getInt("request");
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run in this order and each failure returns early. Rapid repeat taps are dropped
        // first, then a toast is shown for no network or no current city, before any analytics or
        // login work.
        if (TimeFormatter.isFastDoubleClick()) return;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.please_connect_network, Toast.LENGTH_LONG).show();
			return;
		}

        if (CalendarController.getInstance(getActivity()).getCurrentCity() == null) {
            Toast.makeText(getActivity(), "请先添加城市！", Toast.LENGTH_LONG).show();
            return;
        }
        // Reported only once the click has passed every check above.
        reportClickEvent(view.getContext());

        // Image selection starts only in the success callback. A failed login does nothing.
        LoginHelper.checkLogin(getActivity(), new LoginHelper.LoginCallback() {
            @Override
            public void success(AccountInfo accountInfo, boolean justLogIn) {
                pickImageSource();
                SceneUploader uploader = new SceneUploader(getActivity());
                uploader.start();
            }

            @Override
            public void fail(int failType) {}
        });
    }

    /**
     * Subclasses may override this to report their own click event id.
     */
    protected void reportClickEvent(Context context) {
        Analytics.submitEvent(context, 188890);
    }

    /**
     * Entry point outside the click path. It repeats the network and city checks but skips the
     * login check and the source choice, going straight to the camera.
     */
    public void startPosting(Context context) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }
        if (CalendarController.getInstance(getActivity()).getCurrentCity() == null) {
            Toast.makeText(context, "请先添加城市！", Toast.LENGTH_LONG).show();
            return;
        }
        SceneUploader uploader = new SceneUploader(getActivity());
        uploader.start();
        openCamera();
    }

    /**
     * A stored scene_image_flag of 0 skips the choice and opens the camera. Any other value,
     * including the default 1 when unset, shows the camera/gallery sheet.
     */
    private void pickImageSource() {
        SettingsStore settingsStore = SettingsStore.getInstance(getActivity());
        if (settingsStore.getInt("scene_image_flag", 1) == 0) {
            openCamera();
        } else {
            showImageSourceDialog();
        }
    }

    private void showImageSourceDialog() {

        // getActivity() returns null once the fragment is detached, so the sheet is only built
        // while attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Both items call back into onClick(int) below. The final
            // setCanceledOnTouchOutside(true) is the setting in effect.
            new ActionSheetDialog(activity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(getString(R.string.scene_from_camera), ActionSheetDialog.SheetItemColor.Blue, this)
                    .addSheetItem(getString(R.string.scene_from_media), ActionSheetDialog.SheetItemColor.Blue, this)
                    .setCanceledOnTouchOutside(true)
                    .show();
        }
    }

    @Override
    public void onClick(int which) {
        // Position 1 opens the camera and 2 the gallery, the same order in which the items were
        // added to the sheet. Other values do nothing.
        switch (which) {
            case 1:
                openCamera();
                break;
            case 2:
                openGallery();
                break;
        }
    }

    public void openCamera() {
        // These events are submitted even when permission is missing and the hint screen is shown
        // instead.
        Analytics.submitEvent(getActivity(), 180508);
        if (getActivity() instanceof UILiveActivity) {
            Analytics.submitEvent(getActivity(), 230034);
        }
        try {
			// Without permission the user is sent to PermissionHintActivity and no capture starts,
			// so they must tap again afterwards.
			if (!PermissionUtils.hasPermissions()) {
				PermissionHintActivity.launch(getActivity());
			} else {
				// requestCode and imageUri are set before launch so onActivityResult and the
				// cancel path know where the photo goes and which source to reopen. A random UUID
				// name gives each capture a new file, e.g. <imageDir>/<uuid>.jpg.
				requestCode = 4097;
				imageUri = Uri.fromFile(new File(CalendarApp.getImageDir(getActivity()), UUID.randomUUID().toString() + ".jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, 4097);

				Reporter.getInstance().reportAction("P110");
			}
        } catch (Exception e) {
            Log.e("BasePostSceneActivity", "can't open camera");
            Toast.makeText(getActivity(), R.string.start_camera_fail, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty URI is stored, matching the isEmpty check on restore.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
            outState.putString("imageUri", imageUri.toString());
        }
        outState.putInt("request", requestCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter is the code of the returning activity. this.requestCode is the
        // field holding the last source launched.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4097:
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    // With EXTRA_OUTPUT the camera writes the full image to imageUri. If no file
                    // appeared, the bitmap from the "data" extra is saved there as a quality-100
                    // JPEG instead. Any failure, including a missing extra, is only logged.
                    File file = new File(imageUri.getPath());
                    if (!file.exists()) {
                        try {
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            Log.e("com.nd.android.todo", "custom camera save error");
                        }
                    }

                    // The post screen opens with the path whether or not the fallback save
                    // succeeded. Method 4097 marks a camera photo.
                    Intent intent = new Intent(getActivity(), ScenePostActivity.class);
                    intent.putExtra("path", imageUri.getPath());
                    intent.putExtra("method", 4097);
                    intent.putExtra("from", getSourceTag());
                    startActivityForResult(intent, 4099);
                }
                break;
            case 4098:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = null;
                        // file: URIs already carry a filesystem path. Other URIs, such as content:
                        // ones, are resolved by reading the MediaStore DATA column of the first
                        // row returned.
                        if (uri.toString().startsWith("file:")) {
                            path = uri.getPath();
                        } else {
                            Cursor c = null;
                            try {
                                String[] projection = {MediaStore.Images.Media.DATA};
                                c = getActivity().getContentResolver().query(uri, projection,
                                        null, null, null);
                                if (c != null && c.moveToFirst()) {
                                    int column = c.getColumnIndex(projection[0]);
                                    path = c.getString(column);
                                }
                            } catch (Exception e) {
                                Log.e("BasePostFragment", "can't resolve picked image path");
                            } finally {
                                // The cursor is closed on every path, including when the query or
                                // the read throws.
                                if (c != null) {
                                    c.close();
                                }
                            }
                        }

                        // If no path could be resolved, the pick is dropped silently. Method 4098
                        // marks a gallery image.
                        if (!TextUtils.isEmpty(path)) {
                            try {
                                Intent intent = new Intent(getActivity(),
                                        ScenePostActivity.class);
                                intent.putExtra("path", path);
                                intent.putExtra("method", 4098);
                                intent.putExtra("from", getSourceTag());
                                startActivityForResult(intent, 4099);
                            } catch (Exception e) {
                                Log.e("PostButtonFragment", "can't open image picker");
                                Toast.makeText(getActivity(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            case 4099:
                // Posting was cancelled: reopen the image source that was used last
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Any field value other than 4097 reopens the gallery, including 0 after a
                    // restore with no saved request.
                    if (this.requestCode == 4097) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                }
                break;
        }
    }

    private void openGallery() {
        try {
            Analytics.submitEvent(getActivity(), 180509);
            // Set before launch so that a cancelled post in case 4099 reopens the gallery rather
            // than the camera.
            requestCode = 4098;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent, 4098);

            Reporter.getInstance().reportAction("P111");
        } catch (Exception e) {
            Log.e("BasePostSceneActivity", "can't open image picker");
            Toast.makeText(getActivity(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must return the view that serves as the post button. Its clicks start the whole flow.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);
    /**
     * Value sent as the "from" extra to ScenePostActivity for both camera and gallery images.
     */
    protected abstract String getSourceTag();
}

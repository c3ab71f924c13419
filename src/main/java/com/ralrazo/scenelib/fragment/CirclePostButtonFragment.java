/*
 * A standalone post-button fragment built on the framework android.app.Fragment. It inflates
 * circle_fragment_post_button and, after network, city and login checks, lets the user take or
 * pick an image and then opens ScenePostActivity with its path. Control flows onClick → checkLogin
 * → pickImageSource → openCamera or openGallery. Results are dispatched in onActivityResult by
 * request codes 4097 (camera), 4098 (gallery) and 4099 (post screen). A successful post opens
 * UserSceneActivity, while a cancelled one reopens the last source. The imageUri and requestCode
 * fields hold the pending photo file and that last source, and both survive recreation through the
 * saved instance state.
 */
package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.ralrazo.scenelib.activity.UserSceneActivity;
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

public class CirclePostButtonFragment extends Fragment implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {

    /**
     * File the camera is asked to write to. It is set in openCamera and stays null until a capture
     * has been started.
     */
    private Uri imageUri;
    /**
     * Last source launched: 4097 for the camera, 4098 for the gallery, 0 if neither has run. Read
     * when a post is cancelled.
     */
    private int requestCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied. The
        // returned view becomes the click target set in onActivityCreated.
        return inflater.inflate(com.ralrazo.UI.R.layout.circle_fragment_post_button, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The whole content view acts as the post button.
        if (getView() != null) {
            getView().setOnClickListener(this);
        }

        // Restores the pending file and last source so a result arriving after recreation can
        // still be handled. Absent keys leave imageUri null and requestCode 0.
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
        // Each check returns early in order: repeat taps are dropped first, then a toast is shown
        // for no network or no current city.
        if (TimeFormatter.isFastDoubleClick()) return;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.please_connect_network, Toast.LENGTH_LONG).show();
			return;
		}

        if (CalendarController.getInstance(getActivity()).getCurrentCity() == null) {
            Toast.makeText(getActivity(), "请先添加城市！", Toast.LENGTH_LONG).show();
            return;
        }
        // Sent only after every check above has passed.
        Analytics.submitEvent(view.getContext(), 188891);

        // Image selection starts only when login succeeds. A failure does nothing.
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

    private void pickImageSource() {
        SettingsStore settingsStore = SettingsStore.getInstance(getActivity());
        // A stored scene_image_flag of 0 goes straight to the camera. Any other value, including
        // the default 1 when the key is unset, shows the source sheet.
        if (settingsStore.getInt("scene_image_flag", 1) == 0) {
            openCamera();
        } else {
            showImageSourceDialog();
        }
    }

    private void showImageSourceDialog() {

        // The sheet is only built while the fragment is attached, because getActivity() returns
        // null otherwise.
        Activity activity = getActivity();
        if (activity != null) {
            // Both items report back through onClick(int). The last
            // setCanceledOnTouchOutside(true) call is the one in effect.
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
        // Position 1 is the camera item and 2 the gallery item, in the order they were added. Any
        // other value is ignored.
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
        // Permission is checked before any analytics, so no camera events are sent when the hint
        // screen is shown instead.
        if (!PermissionUtils.hasPermissions()) {
            PermissionHintActivity.launch(getActivity());
        } else {
            Analytics.submitEvent(getActivity(), 180508);
            if (getActivity() instanceof UILiveActivity) {
                Analytics.submitEvent(getActivity(), 230034);
            }
            try {
                // Capture is refused with a toast unless external storage reports MEDIA_MOUNTED.
                String state = Environment.getExternalStorageState();

                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getActivity(), R.string.scene_no_sdcard_error, Toast.LENGTH_LONG).show();
                    return;
                }

                // requestCode and imageUri are set before launch for the result and cancel
                // handling. The UUID name makes each capture a new file, e.g.
                // <imageDir>/<uuid>.jpg. The intent is started through the host activity with code
                // 4097.
                requestCode = 4097;
                imageUri = Uri.fromFile(new File(CalendarApp.getImageDir(getActivity()), UUID.randomUUID().toString() + ".jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                getActivity().startActivityForResult(intent, 4097);

                Reporter.getInstance().reportAction("P110");
            } catch (Exception e) {
                // Any failure to start the capture ends in a toast rather than a crash.
                Log.e("BasePostSceneActivity", "can't open camera");
                Toast.makeText(getActivity(), R.string.start_camera_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty URI is written, matching the isEmpty check on restore.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
            outState.putString("imageUri", imageUri.toString());
        }
        outState.putInt("request", requestCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs each incoming code pair, e.g. "4097:-1" for a camera result of RESULT_OK.
        Log.e("xxx-3", requestCode + ":" + resultCode);
        switch (requestCode) {
            case 4097:
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    // If the camera did not write to imageUri, the bitmap in the "data" extra is
                    // saved there as a quality-100 JPEG. Any failure, including a missing extra,
                    // is only logged, and the flow continues.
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

                    // Opens the post screen with the path even if the fallback save failed. Method
                    // 4097 marks a camera photo, and the "from" tag identifies this fragment.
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
                        // file: URIs give the path directly. Other URIs are resolved by reading
                        // the MediaStore DATA column of the first row returned.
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
                                Log.e("CirclePostButtonFragment", "can't resolve picked image path");
                            } finally {
                                // The cursor is closed whether the query succeeds, returns no rows
                                // or throws.
                                if (c != null) {
                                    c.close();
                                }
                            }
                        }

                        // An empty or unresolved path drops the pick silently. Method 4098 marks a
                        // gallery image.
                        if (!TextUtils.isEmpty(path)) {
                            try {
                                Intent intent = new Intent(getActivity(),
                                        ScenePostActivity.class);
                                intent.putExtra("path", path);
                                intent.putExtra("method", 4098);
                                getActivity().startActivityForResult(intent, 4099);
                            } catch (Exception e) {
                                Log.e("PostButtonFragment", "can't open image picker");
                                Toast.makeText(getActivity(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            case 4099:
                // RESULT_OK from the post screen opens UserSceneActivity, skipped if the fragment
                // is detached. Result codes other than OK and CANCELED are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    Context context = getActivity();
                    if (context != null) {
                        Intent intent = new Intent(context, UserSceneActivity.class);
                        context.startActivity(intent);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Posting was cancelled: reopen the image source that was used last
                    if (this.requestCode == 4097) {
                        // Reached when the last source was the camera. Any other field value,
                        // including 0, takes the gallery branch.
                        openCamera();
                    } else {
                        openGallery();
                    }
                }
                break;
        }
    }

    /**
     * The fully qualified class name is sent as the "from" extra on the camera path.
     */
    protected String getSourceTag() {
        return CirclePostButtonFragment.class.getName();
    }

    private void openGallery() {
        // As in openCamera, permission is checked first, and no gallery event is sent while the
        // hint screen is shown.
        if (!PermissionUtils.hasPermissions()) {
            PermissionHintActivity.launch(getActivity());
        } else {
            try {
                Analytics.submitEvent(getActivity(), 180509);
                // Set before launch so a cancelled post reopens the gallery. The picker is started
                // through the host activity with code 4098.
                requestCode = 4098;

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                getActivity().startActivityForResult(intent, 4098);

                Reporter.getInstance().reportAction("P111");
            } catch (Exception e) {
                Log.e("BasePostSceneActivity", "can't open image picker");
                Toast.makeText(getActivity(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
            }
        }
    }
}

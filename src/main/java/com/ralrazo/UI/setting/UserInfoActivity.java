/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday) and lets each field be
 * edited in place. The account object is read once in onCreate and kept in userAccount. Edits
 * change that object, save it through LoginHelper, then redraw only the changed row. Avatar
 * changes are a chain of activity results: the camera or the gallery returns an image, the image
 * goes to the crop screen, and a successful crop triggers refreshAvatar. Nickname and avatar
 * updates run on a background thread and post their redraw back through the handler built in
 * onCreate.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.crop.CropActivity;
import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CalendarDatePopup;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.fortune.OptionPickerPopup;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.activity.PermissionHintActivity;
import com.commonUi.commonDialog.ActionSheetDialog;
import com.commonUi.commonDialog.InputDialog;
import com.belnevio.mobomarket.download.util.StorageUtil;
import com.dalneno.common.util.HandlerUtil;
import com.nd.calendar.util.DensityUtils;
import com.nd.todo.util.DateUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.UUID;

/**
 * Every clickable row sends its clicks to this activity's onClick, which dispatches on the view
 * id.
 */
public class UserInfoActivity extends UIBaseAty implements OnClickListener {
	private TextView birthView, sexView;
    private TextView nickNameView;
    private ImageView avatarView;
    private CalendarDatePopup birthPicker = null;
    /**
     * Set by openCamera just before the capture intent starts, and read back in onActivityResult
     * to find the file the camera was asked to write.
     */
    private Uri cameraImageUri;
    private OptionPickerPopup sexPicker;
    /**
     * Created in onCreate on the UI thread, so runnables posted from background work run on the UI
     * thread, where views may be touched.
     */
    private Handler handler;
    /**
     * May be null when no account is available; every show and save method checks for null before
     * reading fields.
     */
    AccountInfo userAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.user_info_avater).setOnClickListener(this);
		findViewById(R.id.user_info_nick_name).setOnClickListener(this);
		findViewById(R.id.user_info_sex).setOnClickListener(this);
		findViewById(R.id.user_info_birth).setOnClickListener(this);
		
		avatarView = (ImageView) findViewById(R.id.ivAvater);
		nickNameView = (TextView) findViewById(R.id.tvNickName);
		sexView = (TextView) findViewById(R.id.tvSex);
		birthView = (TextView) findViewById(R.id.tvBirth);

        handler = new Handler();
        // Rows are filled only when an account exists; otherwise they keep their layout defaults.
        userAccount = LoginHelper.getAccountInfo();
        if (null != userAccount) {
            showAvatar();
            showNickName();
            showSex();
            showBirth();
        }
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.user_info_avater:
			showAvatarDialog();
			break;
		case R.id.user_info_nick_name:
			editNickName();
			break;
		case R.id.user_info_sex:
            showSexPicker();
			break;
		case R.id.user_info_birth:
            showBirthPicker();
			break;
		default:
			break;
		}
	}

    /**
     * The three request codes must stay distinct so onActivityResult can tell the camera, gallery
     * and crop results apart.
     */
    private static final int REQUEST_OPEN_CAMERA = 4097;

    private static final int REQUEST_OPEN_ALBUM = 4098;

    private static final int REQUEST_CROP_IMAGE = 4099;

    /**
     * The first option opens the camera and the second opens the image gallery; both lead to the
     * crop screen through onActivityResult.
     */
    public void showAvatarDialog() {
        new ActionSheetDialog(UserInfoActivity.this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.scene_from_camera), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        openCamera();
                    }
                })
                .addSheetItem(getString(R.string.scene_from_media), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        pickImage();
                    }
                }).setCanceledOnTouchOutside(true).show();
    }

    /**
     * updateAvatar blocks, so it runs off the UI thread; the redraw is posted to the handler only
     * after updateAvatar has returned.
     */
    public void refreshAvatar() {
        HandlerUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                LoginHelper.updateAvatar(UserInfoActivity.this, handler);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAvatar();
                    }
                });
            }
        });
    }

    private void showAvatar() {
        LoginHelper.loadAvatar(this, avatarView, null, true);
    }

    /**
     * The dialog starts with the current nickname; an empty entry shows a toast and keeps the
     * dialog open, so only non-empty names reach saveNickName.
     */
    private void editNickName() {
        final InputDialog dialog = new InputDialog(this).builder().setText(
                LoginHelper.getNickName()).setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton(getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View view) {
                String nickName = dialog.getText();
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(getApplicationContext(), "新昵称不能为空", Toast.LENGTH_LONG).show();
                } else {
                    saveNickName(nickName);
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * The local nickname and label change only when updateNickName reports success, so a failed
     * update leaves the screen showing the old name.
     */
    public void saveNickName(final String nickName) {
        HandlerUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean result = LoginHelper.updateNickName(UserInfoActivity.this, handler, nickName);
                if (result) {
                    // This field is written on the background thread; the label is read later in
                    // the posted runnable on the UI thread.
                    if (null != userAccount) {
                        userAccount.nickName = nickName;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNickName();
                        }
                    });
                }
            }
        });
    }

    private void showNickName() {
        String nickName = null == userAccount ? null : userAccount.nickName;
        nickNameView.setText(nickName);
    }

    /**
     * The popup is built lazily, and its dismiss listener clears the field, so each new opening
     * rebuilds it and preselects the sex currently stored.
     */
    private void showSexPicker() {
        if (null == sexPicker) {
            sexPicker = new OptionPickerPopup(getWindow().getDecorView().getContext());
            sexPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    sexPicker = null;
                }
            });
            sexPicker.setOnConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The picker index maps to the stored code: index 0 saves 1 (man) and index 1
                    // saves 2 (woman); any other index saves nothing.
                    switch (sexPicker.getSelectedIndex()) {
                    case 0:
                        saveSex(1);
                        break;
                    case 1:
                        saveSex(2);
                        break;
                    default:
                        break;
                    }
                    sexPicker.dismiss();
                }
            });

            String[] texts = new String[] { getString(R.string.personal_sex_man),
                    getString(R.string.personal_sex_woman) };
            // This maps the stored code back to an index, 1 to 0 and 2 to 1.
            int index = 0;
            switch (null == userAccount ? 0 : userAccount.sex) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            default:
                break;
            }
            sexPicker.setItems(texts, index);
        }
        // A popup kept from an earlier opening is shown again without being rebuilt.
        sexPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Choosing the value already stored skips both the save and the redraw.
     */
    private void saveSex(int sex) {
        if (null != userAccount && sex != userAccount.sex) {
            userAccount.sex = sex;
            LoginHelper.saveAccountInfo(this, handler);
            showSex();
        }
    }

    /**
     * Code 1 shows man, code 2 shows woman, and anything else shows the unknown label.
     */
    private void showSex() {
        Integer sex = null == userAccount ? null : userAccount.sex;
        if (1 == sex) {
            sexView.setText(R.string.personal_sex_man);
        } else if (2 == sex) {
            sexView.setText(R.string.personal_sex_woman);
        } else {
            sexView.setText(R.string.more_unknown);
        }
    }

    /**
     * The picker opens on the stored birthday, or on today when none is stored.
     */
    private void showBirthPicker() {
        String str = null == userAccount ? null : userAccount.birthday;

        Date date = new Date();
        // Date.getYear counts years from 1900, hence the added 1900.
        int currentYear = date.getYear() + 1900;

        DateInfo birthday;
        if (TextUtils.isEmpty(str)) {
            birthday = new DateInfo(date);
        } else {
            birthday = new DateInfo(str, DateUtil.Format.DATE);
            // A stored year later than the current year is pulled back to the current year before
            // the picker is set.
            if (birthday.getYear() > currentYear) {
                birthday.setYear(currentYear);
            }
        }

        // The picker is made once and reused; the confirm handler sets it back to null, so the
        // next opening builds it fresh.
        if (birthPicker == null) {
            birthPicker = CalendarDatePopup.create(this, R.layout.datectrl, currentYear);
            View conentView = birthPicker.getContentView();
            View nBtnSetDate = conentView.findViewById(R.id.setdateId);
            nBtnSetDate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DateInfo birthday = birthPicker.getSelectedDate();
                    if (null != birthday) {
                        DateInfo today = new DateInfo(new Date());
                        // Compared by day only, so today is accepted and any later day is refused
                        // with a toast while the picker stays open.
                        if (birthday.compareByDay(today) > 0) {
                            Toast.makeText(getApplicationContext(),
                                    "生日不能设置在今天之后！", Toast.LENGTH_SHORT).show();
                        } else {
                            birthPicker.dismiss();
                            birthPicker = null;
                            // The date becomes a zero-padded year-month-day string, such as
                            // 1990-03-07, and saveBirth stores that string as is.
                            String newBirthDay = birthday.getDateTime("%04d-%02d-%02d");
                            saveBirth(newBirthDay);
                        }
                    }

                }
            });
        }
        birthPicker.setDate(birthday);
        birthPicker.showAtLocation(birthView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * An empty value, or one equal to the stored birthday, is ignored, so confirming an unchanged
     * date does not save.
     */
    private void saveBirth(String newBirth) {
        if (null != userAccount && !TextUtils.isEmpty(newBirth) && !newBirth.equals(userAccount.birthday)) {
            userAccount.birthday = newBirth;
            LoginHelper.saveAccountInfo(this, handler);
            showBirth();
        }
    }

    /**
     * With no account or an empty birthday, the row shows the "not filled" label.
     */
    private void showBirth() {
        if (null == userAccount || TextUtils.isEmpty(userAccount.birthday)) {
            birthView.setText(R.string.more_unwrite);
        } else {
            birthView.setText(userAccount.birthday);
        }
    }

    /**
     * When storage is unavailable, a permission hint screen opens instead of the camera; any
     * exception while starting the camera becomes a toast.
     */
    public void openCamera() {
        try {
            if (!StorageUtil.isAvailable()) {
                PermissionHintActivity.launch(this);
            } else {
                File path = CalendarApp.getImageDir(getApplicationContext());
                // A random UUID name gives each capture its own file in the app's image directory.
                File imageFile = new File(path, UUID.randomUUID() + ".jpg");
                cameraImageUri = Uri.fromFile(imageFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, REQUEST_OPEN_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.start_camera_fail, Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void pickImage() {
        try {
            if (!StorageUtil.isAvailable()) {
                PermissionHintActivity.launch(this);
            } else {
                Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getAlbum, REQUEST_OPEN_ALBUM);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The image URI goes through DensityUtils.toCustomUri and is passed to CropActivity under the
     * "CUSTOM_URI" key; the crop result returns with REQUEST_CROP_IMAGE.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent(this, CropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CUSTOM_URI", DensityUtils.toCustomUri(uri));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != cameraImageUri) {
                        // If the camera did not write the requested file, the thumbnail bitmap
                        // from the result extras is saved there as a full-quality JPEG, so
                        // cropping always has a file to read.
                        File imageFile = new File(cameraImageUri.getPath());
                        if (!imageFile.exists()) {
                            try {
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();
                                bitmap.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("com.nd.android.todo", "custom camera save error");
                            }
                        }
                        // Cropping starts even when saving the fallback bitmap failed; the failure
                        // is only logged.
                        cropImage(cameraImageUri);
                    }
                }
                break;
            case REQUEST_OPEN_ALBUM:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        String imagePath = null;
                        // A file: URI already holds the path; any other URI is resolved through
                        // the MediaStore DATA column.
                        if (originalUri.toString().startsWith("file:")) {
                            imagePath = originalUri.getPath();
                        } else {
                            Cursor cursor = null;
                            try {
                                final String[] CONTENT_PROJECTION = {MediaStore.Images.Media.DATA};
                                cursor = getApplicationContext().getContentResolver()
                                        .query(originalUri, CONTENT_PROJECTION, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(CONTENT_PROJECTION[0]);
                                    imagePath = cursor.getString(columnIndex);
                                } else {
                                    imagePath = null;
                                }
                            } catch (Exception e) {
                                Log.e("UserInfoActivity", "can't resolve picked image path");
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // When no path could be resolved, the pick is dropped without a message.
                        if (!TextUtils.isEmpty(imagePath)) {
                            Uri imageUri = Uri.fromFile(new File(imagePath));
                            cropImage(imageUri);
                        }
                    }
                }
                break;
            // Only a successful crop refreshes the avatar; a cancelled crop leaves it unchanged.
            case REQUEST_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    refreshAvatar();
                }
            default:
                break;
        }
    }
}

/*
 * Lets a signed-in user set a nickname, gender and head image, then either saves them to the
 * account service or skips straight on to LoginDispatcher.dispatch. On the first resume, the
 * stored account info is loaded in the background, along with its remote head image, and applied
 * to the views through the shared handler on the main thread. A new head image comes back through
 * onActivityResult, goes through CropActivity and returns as request 1003; the cropped file is
 * then decoded and uploaded, and the returned URL is kept in faceIcon for the next save. Every
 * network step runs through HandlerUtil.runInBackground while progressDialog is showing, and each
 * path either dismisses the dialog or hands it to the dispatcher.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.vellano.account.login.crop.CropActivity;
import com.vellano.account.login.crop.HeadPickerDialog;
import com.solvelia.account.R;
import com.dalneno.common.util.HandlerUtil;
import com.dalneno.common.http.ApiResponse;
import com.dalneno.common.http.HttpClient;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoActivity extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * background work run on the UI thread; it is also handed to LoginDispatcher.dispatch.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog;

    private EditText nameInput;
    private TextView maleView;
    private TextView femaleView;

    /**
     * Only 1 or 2 is ever assigned, and the value is sent to the server as "sex".
     */
    private int gender = 1; // 男 1，女 2
    /**
     * Passed to AccountHelper.compressBitmap as the output format of the uploaded head image.
     */
    private String imageFormat = "jpg";

    /**
     * Stays empty until an upload returns a non-empty URL; while empty, updateUserInfo leaves the
     * faceicon key out of the request.
     */
    private String faceIcon = ""; // 头像
    private TextView changeHeaderView;
    /**
     * Cleared before the first background load, so returning from the picker or crop screens does
     * not reload the account info and overwrite the user's edits.
     */
    private boolean pendingLoad = true;

    private HeadPickerDialog headPickerDialog;

    /**
     * Read once in onCreate; applyAccountInfo only consults it when the loaded account has no head
     * image.
     */
    private boolean showChangeHeader = false;
    @Override
    protected void onCreate(Bundle aSavedBundle) {
        super.onCreate(aSavedBundle);
        setContentView(R.layout.userinfo_activity);

        Intent intent = getIntent();
        showChangeHeader = intent.getBooleanExtra("isShowChangeUserHeader", false);

        this.progressDialog = AccountManager.getInstance().createProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.account_loading));
        this.progressDialog.setCancelable(true);

        nameInput = ((EditText) findViewById(R.id.user_name));
        nameInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the field explicitly asks the input method manager to show the soft
                // keyboard for it.
                InputMethodManager localInputMethodManager = (InputMethodManager) UserInfoActivity.this.getSystemService("input_method");
                localInputMethodManager.showSoftInput(UserInfoActivity.this.nameInput, 0);
            }
        });

        changeHeaderView = (TextView) findViewById(R.id.change_user_header);
        changeHeaderView.setVisibility(View.VISIBLE); // 默认显示头像修改按钮
        changeHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new picker dialog is created on every tap and replaces the one held in
                // headPickerDialog.
                headPickerDialog = new HeadPickerDialog(UserInfoActivity.this);
                headPickerDialog.show();
            }
        });

        findViewById(R.id.enter_po).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                saveUserInfo();
            }
        });

        this.maleView = (TextView) findViewById(R.id.user_man);
        this.maleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                gender = 1;
                refreshGenderButtons();
            }
        });

        this.femaleView = (TextView) findViewById(R.id.user_women);
        this.femaleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                gender = 2;
                refreshGenderButtons();
            }
        });

        // Skip, back and the system back key all go through skipSetup, so leaving the page without
        // saving still continues the login flow.
        findViewById(R.id.top_pannel_skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                skipSetup();
            }
        });

        findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                skipSetup();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; showChangeHeader is not re-read from the new one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.pendingLoad) {
            this.pendingLoad = false;
            HandlerUtil.runInBackground(new Runnable() {
                public void run() {
                    UserInfoActivity.this.loadAccountInfo(UserInfoActivity.this);
                }
            });
        }
    }

    /**
     * The progress dialog is shown but not dismissed here; it is passed to
     * LoginDispatcher.dispatch together with handler.
     */
    private void skipSetup() {
        progressDialog.show();
        HandlerUtil.runInBackground(new Runnable() {

            public void run() {
                LoginDispatcher.dispatch(UserInfoActivity.this, handler, progressDialog);
            }
        });
    }

    @Override
    public void onBackPressed() {
        skipSetup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so cancelled picks, captures and crops are ignored.
        if (resultCode == -1) {
            if (requestCode == 1001) {  //拍照
                // The camera result carries no data; the capture is read from a fixed file in
                // AccountManager.imageDir.
                File cameraFile = new File(AccountManager.imageDir, "personal_head_img_capture.png");
                Uri uri = Uri.fromFile(cameraFile);
                startCrop(uri);
            } else if (requestCode == 1002) {   //本地图片
                // A gallery result without a data URI is dropped silently.
                if (data != null && data.getData() != null) {
                    startCrop(data.getData());
                }
            } else if (requestCode == 1003) {   //裁剪完成后
                // CropActivity sets RESULT_OK only after saveCroppedImage has returned.
                applyCustomHeader();
            }
        }
    }

    /**
     * 选取头像后,打开裁剪页面
     */
    public void startCrop(Uri path) {
        // The URI goes under the "CUSTOM_URI" key that CropActivity reads, and the result comes
        // back as request 1003.
        Intent localIntent = new Intent(this, CropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CUSTOM_URI", path);
        localIntent.putExtras(bundle);
        startActivityForResult(localIntent, 1003);
    }

    /**
     * 裁剪完成后，提交到远程服务器
     */
    public void applyCustomHeader() {
        progressDialog.show();
        HandlerUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                final Context context = getApplicationContext();
                // With an expired session, the dialog is dismissed, a timeout toast shown, the
                // account logged out and the page closed.
                if (!AccountHelper.isLoggedIn(context)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(context, R.string.account_session_timeout, Toast.LENGTH_SHORT).show();
                            AccountManager.getInstance().logout(context, (LoginDispatcher.Callback) null);

                            UserInfoActivity.this.finish();
                        }
                    });
                    return;
                }
                // Reads the cropped image from a fixed path; if the file is missing or cannot be
                // decoded, bitmap is null and nothing is uploaded.
                final Bitmap bitmap = BitmapFactory.decodeFile(AccountManager.imageDir + "/personal_head_img_custom.png");
                // uploadHeadImage returns "" on any failure, so faceIcon keeps its previous value.
                final String uploadedUrl = bitmap != null ? uploadHeadImage(bitmap, AccountHelper.getUserId(UserInfoActivity.this)) : "";
                if (!TextUtils.isEmpty(uploadedUrl)) {
                    faceIcon = uploadedUrl;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The view changes only when both the decode and the upload succeeded, so
                        // the shown head matches the faceIcon that will be saved.
                        if (bitmap != null && !TextUtils.isEmpty(uploadedUrl)) {
                            ((ImageView) findViewById(R.id.user_header)).setImageBitmap(roundBitmap(bitmap, 200));
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载个人信息
     */
    private void loadAccountInfo(Context context) {
        try {
            // Without account info nothing is applied; a bad URL or a network error is caught, and
            // the views keep their defaults.
            if (AccountManager.getInstance().hasAccountInfo(context)) {// 判断是否登录
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();  // 返回当前用户

                Bitmap faceIconBitmap = null;
                if (!TextUtils.isEmpty(accountInfo.faceIconUrl)) {
                    URL url = new URL(accountInfo.faceIconUrl);
                    InputStream inputStream = url.openStream();
                    faceIconBitmap = roundBitmap(BitmapFactory.decodeStream(inputStream), 200);
                }
                applyAccountInfo(accountInfo.loginUserId, accountInfo.nickName, accountInfo.sex, faceIconBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置个人信息到页面
     */
    private void applyAccountInfo(final long userId, final String nickName, final int gender, final Bitmap avatar) {
        // Called from the background thread, so all view changes are posted to the main thread.
        handler.post(new Runnable() {
            public void run() {
                if (avatar != null) {
                    ((ImageView) findViewById(R.id.user_header)).setImageBitmap(avatar);
                } else if (showChangeHeader) {
                    changeHeaderView.setVisibility(View.VISIBLE);
                }
                // A nickname typed before the load finishes is kept rather than overwritten.
                if (TextUtils.isEmpty(nameInput.getText())) {
                    nameInput.setText(nickName);
                }
                // Any other stored sex value leaves the current selection unchanged.
                if (gender == 1 || gender == 2) {
                    UserInfoActivity.this.gender = gender;
                    refreshGenderButtons();
                }

            }
        });
    }

    /**
     * 选中男女样式刷新
     */
    private void refreshGenderButtons() {
        // Only swaps the two buttons' backgrounds; a gender other than 1 or 2 leaves them as they
        // are.
        if (this.gender == 1) {
            this.maleView.setBackgroundResource(R.drawable.login_man_select);
            this.femaleView.setBackgroundResource(R.drawable.login_women_unselect);
        } else if (gender == 2) {
            this.maleView.setBackgroundResource(R.drawable.login_man_unselect);
            this.femaleView.setBackgroundResource(R.drawable.login_women_select);
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        progressDialog.show();
        HandlerUtil.runInBackground(new Runnable() {
            public void run() {
                try {
                    final Context context = getApplicationContext();
                    // The same session check as in applyCustomHeader, run before any save request.
                    if (!AccountHelper.isLoggedIn(context)) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(context, R.string.account_session_timeout, Toast.LENGTH_SHORT).show();
                                AccountManager.getInstance().logout(context, (LoginDispatcher.Callback) null);

                                UserInfoActivity.this.finish();
                            }
                        });
                        return;
                    }

                    // On success, dispatch takes over with the dialog still showing; on a server
                    // failure, updateUserInfo has already dismissed the dialog and shown the
                    // message, and the user stays on the page.
                    if (updateUserInfo(faceIcon, nameInput.getText().toString(), gender)) {
                        LoginDispatcher.dispatch(UserInfoActivity.this, handler, progressDialog);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将头像压缩后,上传到远程服务器
     */
    private String uploadHeadImage(Bitmap bitmap, long userId) {

        // Stays "" unless the whole request succeeds and the response holds a faceicon value.
        String url = "";
        try {
            byte[] bytes = AccountHelper.compressBitmap(bitmap, 3612 * 1024, imageFormat);
            // The compressed bytes are sent as Base64 text in the PhotoData field of a JSON body.
            String data = Base64.encodeToString(bytes, Base64.DEFAULT);

            JSONObject postData = new JSONObject();
            postData.put("PhotoData", data);
            String postBody = postData.toString();

            HashMap<String, String> headers = new HashMap<String, String>();
            // The signature is computed over this exact postBody, so the body must not change
            // after signing.
            AccountHelper.addSignature(headers, getApplicationContext(), postBody);

            String postUrl = "http://account-api.example/account/UploadUserHeadImg";
            ApiResponse response = HttpClient.execute(new HttpClient.Request.Builder().url(postUrl).headers(headers).body(postBody).method(1).build());
            if (!response.isSuccess()) {
                return url;
            }
            String responseBody = response.getBody();
            JSONObject json = new JSONObject(responseBody);

            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            // After a successful upload, the token on the cached account info is cleared.
            accountInfo.token = null;
            // A missing faceicon key throws inside the try block, so url stays "".
            url = (String) json.get("faceicon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 提交用户信息到远程服务器
     */
    private boolean updateUserInfo(String faceIcon, String nickName, final int gender) {
        try {
            JSONObject postDataObj = new JSONObject();
            // Empty fields are left out, but sex is always sent; for example, faceIcon "",
            // nickname "abc" and gender 2 give {"nickname":"abc","sex":2}.
            if (!TextUtils.isEmpty(faceIcon)) {
                postDataObj.put("faceicon", faceIcon);
            }
            if (!TextUtils.isEmpty(nickName)) {
                postDataObj.put("nickname", nickName);
            }
            postDataObj.put("sex", gender);

            String postBody = postDataObj.toString();
            HashMap<String, String> headers = new HashMap<String, String>();
            AccountHelper.addSignature(headers, getApplicationContext(), postBody);

            final ApiResponse response = AccountHelper.post("http://account-api.example/account/UpdateUserInfo", headers, postBody);
            // On a server failure, the dialog is dismissed and the server's message is toasted
            // before false is returned; a thrown exception also ends in false.
            if (!response.isSuccess()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(UserInfoActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, with its corners made transparent
     * by a rounded-rectangle mask of radius paramFloat in both axes; for a 400x400 image and
     * radius 200, the mask is a full circle.
     */
    public static Bitmap roundBitmap(Bitmap paramBitmap, float paramFloat) {
        int i = paramBitmap.getWidth();
        int j = paramBitmap.getHeight();
        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        Paint localPaint = new Paint();
        Rect localRect = new Rect(0, 0, i, j);
        RectF localRectF = new RectF(localRect);
        localPaint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so the area outside the mask stays transparent.
        localCanvas.drawARGB(0, 0, 0, 0);
        localPaint.setColor(-12434878);
        // The rounded rectangle is painted first and acts as the destination mask for the next
        // draw.
        localCanvas.drawRoundRect(localRectF, paramFloat, paramFloat, localPaint);
        // SRC_IN keeps source pixels only where the destination was painted, so the image shows
        // through inside the rounded rectangle alone.
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        localCanvas.drawBitmap(paramBitmap, localRect, localRect, localPaint);
        return localBitmap;
    }
}

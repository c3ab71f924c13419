/*
 * Acts as the first screen, asking for consent before the app is used. When the "isFirst" value in
 * the "loginUser" preferences is 0, it shows HhDialog: exit finishes, and agree stores 1 and then
 * asks for phone-state and storage permissions on API 23+, or goes straight to UIWelcome on older
 * systems. After the first agreement, later launches go straight to UIWelcome. The permission
 * result opens UIWelcome only when every requested permission is granted.
 */
package com.ralrazo.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.RelativeLayout;

public class QvwActivity extends Activity {

    private SharedPreferences prefs;
    /**
     * Must match the request code passed to requestPermissions in onAgree, which is written as the
     * literal 100.
     */
    private int permissionRequestCode = 100;
    private String[] permissions = new String[]{
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setContentView(layout);

        // Mode 0 is MODE_PRIVATE; "isFirst" is 0 until the user has agreed once.
        prefs = this.getSharedPreferences("loginUser", 0);
        if (prefs.getInt("isFirst", 0) == 0) {
            HhDialog dialog = new HhDialog(QvwActivity.this);
            dialog.setListener(new HhDialog.DialogListener() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onAgree() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("isFirst", 1);
                    // commit writes synchronously, so the flag is on disk before the permission
                    // request or the move to UIWelcome.
                    editor.commit();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 100);
                    } else {
                        goToWelcome();
                    }
                }
            });
            dialog.show();
        } else {
            goToWelcome();
        }
    }

    private void goToWelcome() {
        Intent mainIntent = new Intent();
        // UIWelcome is named by its class name string, so the intent depends on that class name
        // staying the same.
        mainIntent.setClassName(QvwActivity.this.getApplicationContext(), "com.ralrazo.UI.UIWelcome");
        QvwActivity.this.startActivity(mainIntent);
        QvwActivity.this.finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results carrying other request codes are ignored.
        if (requestCode == permissionRequestCode){
            boolean[] isForbids = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                isForbids[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }

            int grantResLen = permissions.length;
            int allowCount = 0;
            // Counts granted permissions and calls finish on each denial; with two permissions and
            // one denied, allowCount is 1 rather than 2, so UIWelcome is not opened.
            for (int i = 0; i < grantResLen; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    allowCount++;
                }
            }

            if (allowCount == grantResLen) {
                goToWelcome();
            }

            // Runs whatever the result, so the activity always closes after a matching permission
            // result.
            finish();
        }
    }
}

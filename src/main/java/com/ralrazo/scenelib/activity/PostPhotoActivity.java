/*
 * Reuses the photo-picking flow of BasePostSceneActivity only to hand a picked image back to the
 * caller. It shows the source sheet as soon as it starts, and instead of opening the post screen
 * it finishes with result code 10 and the image file Uri as data, or with 11 when picking fails or
 * is cancelled. Entry and exit use the action-sheet slide animations.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrazo.UI.R;

import com.ralrazo.UI.CalendarApp;

import java.io.File;

public class PostPhotoActivity extends BasePostSceneActivity {

    /**
     * Message what 0 closes the activity and 1 shows msg.obj as a short toast through the
     * application context.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    Toast.makeText(CalendarApp.appContext, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry and hold animations are matched again in finish.
        overridePendingTransition(R.anim.actionsheet_dialog_in, com.ralrazo.UI.R.anim.hold);
        // The sheet opens at once, so the network, city and login checks of the post button click
        // are not run here; openCamera and openGallery still check storage permission.
        showSourceDialog();
    }

    @Override
    protected void onPickFailed() {
        // Every failed pick is treated as a cancel, so the caller gets result 11.
        onPickCancelled();
    }

    @Override
    protected void startPostScene(String file, int method) {
        Intent intent = new Intent();
        File imageFile = new File(file);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        setResult(10, intent);
        finish();
    }

    /**
     * 取消选择图片回调方法，取消以后调用finish方法退出
     */
    @Override
    protected void onPickCancelled() {
        setResult(11, null);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the slide-out animation replaces the default exit animation.
        overridePendingTransition(com.ralrazo.UI.R.anim.hold, R.anim.actionsheet_dialog_out);
    }
}

/*
 * A dialog-style screen that offers to open the link stored under the widget_open_assist setting,
 * with cancel and confirm buttons. When that link is non-empty, every way out (either button,
 * pause, destroy or the back key) clears the first_to_push setting. Each of those exits also
 * finishes the screen.
 */
package com.ralrazo.UI.Accessibility.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.SettingsStore;

public class PushDialogActivity extends Activity {

    private Context context = this;
    private SettingsStore settings;
    private String widgetAssistUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog window do not close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_open_recent);
        settings = SettingsStore.getInstance(context);
        // The empty default makes a missing setting behave like an empty link: the flag is left
        // alone and confirm shows an error toast.
        widgetAssistUrl = settings.getString("widget_open_assist", "");
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnSure = (Button) findViewById(R.id.btn_sure);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(widgetAssistUrl)) {
                    settings.setBoolean("first_to_push", false);
                }
                finish();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                if (!TextUtils.isEmpty(widgetAssistUrl)) {
                    settings.setBoolean("first_to_push", false);
                    Intent intent = JumpUrlControl.getActionIntent(context, widgetAssistUrl);
                    if (intent != null) {
                        // The link resolves through JumpUrlControl. The target starts with
                        // NEW_TASK and CLEAR_TOP, and event 370015 is logged only when an intent
                        // was produced.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        Analytics.submitEvent(v.getContext(), 370015);
                    }
                } else {
                    Toast.makeText(v.getContext(), "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(widgetAssistUrl)) {
            settings.setBoolean("first_to_push", false);
        }
        finish();
    }

    @Override
    protected void onPause() {
        // Finishing on pause closes the dialog as soon as anything covers it or the app goes to
        // the background.
        super.onPause();
        if (!TextUtils.isEmpty(widgetAssistUrl)) {
            settings.setBoolean("first_to_push", false);
        }
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only the back key's key-down is handled here, and the event still passes on to
            // super. Any exception makes the method report the event as not handled.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(widgetAssistUrl)) {
                    settings.setBoolean("first_to_push", false);
                }
                finish();
            }
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return false;
        }
    }
}

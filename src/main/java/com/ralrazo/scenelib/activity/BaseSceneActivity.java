/*
 * Base for the scene screens: it removes the window title, keeps sceneContext and the content root
 * view, and carries the TimeFormatter singleton's token and message count across recreation
 * through the instance state. On top of BaseActivity's calls, it also starts an analytics session
 * in onCreate and onResume and stops it in onPause.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.utils.image.ImageDisplayOptions;

/**
 * 场景库Activity基类
 */
public class BaseSceneActivity extends BaseActivity {
    /**
     * Shared image options that show the default avatar drawable when no image is available.
     */
    public ImageDisplayOptions avatarOptions = new ImageDisplayOptions().setDefaultImage(R.drawable.scene_default_avater);
    protected Context sceneContext;
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate and before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sceneContext = this;
        // Taken before subclasses set their layout, so this is the android.R.id.content container
        // that will later hold that layout.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        super.onCreate(savedInstanceState);
        // Saved values are copied back into the TimeFormatter singleton; getInt gives 0 when
        // "msg_cnt" is missing.
        if (savedInstanceState != null) {
            String token = savedInstanceState.getString("token");
            TimeFormatter.getInstance().setToken(token);
            int count = savedInstanceState.getInt("msg_cnt");
            TimeFormatter.getInstance().setMessageCount(count);
        }
        Analytics.onStartSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onStartSession(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back when the activity is recreated.
        outState.putString("token", TimeFormatter.getInstance().getToken());
        outState.putInt("msg_cnt", TimeFormatter.getInstance().getMessageCount());
    }
    @Override
    public void showMessage(String hint) {

    }
    @Override
    public void showKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null current focus throws here; the exception is caught and printed, and the
            // keyboard stays as it is.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

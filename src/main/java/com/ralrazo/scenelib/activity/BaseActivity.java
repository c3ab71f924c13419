/*
 * Tracks this activity as its own context and wraps its lifecycle in analytics sessions: a session
 * starts in onCreate and on each onResume, and stops on each onPause. It also offers soft keyboard
 * helpers that catch and print any exception instead of throwing it.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrazo.analytics.Analytics;

/**
 * 场景管理页面基类
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses read context wherever a Context is needed; it is simply this activity.
        context = this;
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
    /**
     * Does nothing here, so a call has no effect unless a subclass overrides it.
     */
    public void showMessage(String hint) {

    }
    public void showKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus; the resulting exception is
            // caught below, and the keyboard is then left as it is.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

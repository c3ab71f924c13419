/*
 * Base activity that hides the title bar, applies the app's density scale and reports analytics
 * sessions, starting them in onCreate and onResume and stopping them in onPause. onResume compares
 * the scale read at creation with the current one, and a change recreates the activity so its
 * layouts are rebuilt at the new scale. It also records the display size in static fields, hides
 * the soft keyboard on finish, and lets pages fit a view to the screen through the shared
 * CalendarController.
 */
package com.ralrazo.UIBase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.DensityUtils;

public class UIBaseAty extends Activity {
    private ProgressDialog progressDialog;
    public CalendarController uiController = null;
    /**
     * Static, so all instances share these; each onCreate overwrites them with the current
     * display's pixel size.
     */
    public static int screenWidth;
    public static int screenHeight;
    protected float scale = 1.0f;//缩放标志，变化时重建界面


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, so subclasses need to call super.onCreate
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        scale = DensityUtils.getScale(this);
        DensityUtils.applyScale(this,DensityUtils.getScale(this));
        uiController = CalendarController.getInstance(getBaseContext());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Analytics.onStartSession(this);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setTitleText(String text) {

    }

    /** 页面的统计名 */
    protected String pageTag = "";

    public void setPageTag(String tag) {
        pageTag = tag;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }



    /**
     * 让输入法消失
     */
    protected void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus; the resulting exception is
            // swallowed, so calling this without focus does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public void adaptViewToScreen(int viewId) {
        uiController.adaptView(findViewById(viewId), getWindowManager().getDefaultDisplay());
    }


    protected void dismissProgress(){
        try {
            if (null != progressDialog) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        Analytics.onStopSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onStartSession(this);

        float currentScale = DensityUtils.getScale(this);
        if (scale != currentScale) {
            scale = currentScale;
            // Child activities hosted inside another activity are skipped; only a top-level
            // activity recreates itself. For example, scale 1.0 at creation and 1.2 on resume
            // stores 1.2 and recreates.
            if (!isChild())
                recreate();
        }
    }

    /** 按屏幕调整页面背景（同 adaptViewToScreen） */
    public void initBackground(int viewId) {
        adaptViewToScreen(viewId);
    }
}

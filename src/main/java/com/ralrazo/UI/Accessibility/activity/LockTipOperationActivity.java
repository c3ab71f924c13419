/*
 * Shows a tip overlay whose content depends on the integer MOBILE_PHONE_SYSTEM_TYPE extra, and
 * closes itself for type 0 or any type it does not handle. onCreate binds the views and reads the
 * type, then updateByType picks one of two layouts: the top layout with an image or logo, or the
 * linear container with an icon or text. The text and icon variants set tipShown, which changes
 * what a tap on the click area does. Every close uses a fade-out animation.
 */
package com.ralrazo.UI.Accessibility.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class LockTipOperationActivity extends Activity implements View.OnClickListener {

    /**
     * Stays 0 when the extra is absent, which updateByType treats as nothing to show.
     */
    private int currentType = 0;
    private ImageView changeIconView;
    private ImageView clickFingerView;
    private ImageView appIconView;
    private TextView titleView;
    private TextView appTitleView;
    private RelativeLayout topLayout;
    private RelativeLayout clickLayout;
    private RelativeLayout tipTextLayout;
    private RelativeLayout logoLayout;

    private LinearLayout llContainer;
    private ImageView llIconView;
    private TextView llTextView;
    private TextView llTitleView;

    /**
     * Set only by showTextTip and showIconTip; while it is false, tapping the click area closes
     * the screen.
     */
    private boolean tipShown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locktip_operation);

        bindViews();
        updateByType();
    }


    private void bindViews() {
        changeIconView = (ImageView) findViewById(R.id.activity_lock_tip_operator_change_icon);
        clickFingerView = (ImageView) findViewById(R.id.activity_lock_tip_operator_click_finger);
        appIconView = (ImageView) findViewById(R.id.activity_lock_tip_operator_appicon);
        llIconView = (ImageView) findViewById(R.id.activity_lock_tip_operator_ll_iv);
        llTitleView = (TextView) findViewById(R.id.activity_lock_tip_operator_ll_title_tv);
        titleView = (TextView) findViewById(R.id.activity_lock_tip_operator_title);
        appTitleView = (TextView) findViewById(R.id.activity_lock_tip_operator_app_title);
        llTextView = (TextView) findViewById(R.id.activity_lock_tip_operator_ll_tv);
        llContainer = (LinearLayout) findViewById(R.id.activity_lock_tip_operator_ll);
        topLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_rl);
        clickLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_click);
        tipTextLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_tv_rl);
        logoLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_logo_rl);
        clickLayout.setOnClickListener(this);
        llTextView.setOnClickListener(this);
        try {
            Intent intent = getIntent();
            currentType = intent.getIntExtra("MOBILE_PHONE_SYSTEM_TYPE", 0);
            Log.e("mCurrentType1111", currentType + "");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void updateByType() {
        Log.e("mCurrentType", currentType + "");
        // Each handled type picks a drawable and sometimes a title. Types 300 and 401 keep the
        // title from the layout, and types 402, 502 and 800 also hide the finger image.
        if (currentType == 0) {
            finish();
        } else if (100 == currentType) {
            // Type 100 uses the top layout with its text area and a fixed title, and hides the
            // logo and the finger.
            topLayout.setVisibility(View.VISIBLE);
            tipTextLayout.setVisibility(View.VISIBLE);
            logoLayout.setVisibility(View.GONE);
            clickFingerView.setVisibility(View.GONE);
            titleView.setText("开启权限后点击返回");
        } else if (102 == currentType) {
            showImageTip(R.drawable.lock_screen_tips_miui_self_started);
            titleView.setText(R.string.lock_tip_autostart_common);
        } else if (300 == currentType) {
            showImageTip(R.drawable.lock_screen_tips_emui_else_all);
        } else if (303 == currentType) {
            showImageTip(R.drawable.lock_screen_tips_emui_else_all);
            titleView.setText(R.string.lock_tip_autostart_common);
        } else if (401 == currentType) {
            showImageTip(R.drawable.lock_screen_tips_flymeos_application_use);
        } else if (402 == currentType) {
            showIconTip(R.drawable.lock_screen_tips_flymeos_self_started);
            titleView.setText(R.string.lock_tip_autostart_common);
            clickFingerView.setVisibility(View.GONE);
        } else if (502 == currentType) {
            showIconTip(R.drawable.lock_screen_tips_vivo_self_started);
            titleView.setText(R.string.lock_tip_autostart_common);
            clickFingerView.setVisibility(View.GONE);
        } else if (700 == currentType) {
             showAuxTip(R.drawable.lock_screen_tips_auxiliary_function);
        } else if (800 == currentType) {
            showTextTip(getString(R.string.lock_tip_password));
            clickFingerView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * The text-only variant shows the container with its title text and hides both the icon and
     * the top layout.
     */
    private void showTextTip(String content) {
        llContainer.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        llIconView.setVisibility(View.GONE);
        llTitleView.setVisibility(View.VISIBLE);
        llTitleView.setText(content);
        tipShown = true;
    }

    /**
     * The icon variant sets the drawable as the icon's background and hides the title.
     */
    private void showIconTip(int id) {
        llContainer.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        llIconView.setBackgroundResource(id);
        llTitleView.setVisibility(View.GONE);
        tipShown = true;
    }

    /**
     * The image variant uses the top layout: it hides the text area and sets the drawable as the
     * change icon's background. tipShown stays false here.
     */
    private void showImageTip(int id) {
        topLayout.setVisibility(View.VISIBLE);
        tipTextLayout.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        changeIconView.setBackgroundResource(id);
    }


    /**
     * Like showImageTip, but the drawable becomes the background of the whole logo layout. The app
     * title, app icon and change icon are hidden so only that background shows.
     */
    private void showAuxTip(int id) {
        topLayout.setVisibility(View.VISIBLE);
        tipTextLayout.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setBackgroundResource(id);
        appTitleView.setVisibility(View.GONE);
        appIconView.setVisibility(View.GONE);
        changeIconView.setVisibility(View.GONE);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so every close, including those in updateByType, exits with the
        // alphaout animation and no enter animation.
        overridePendingTransition(0, R.anim.alphaout);
    }

    @Override
    public void onClick(View v) {
        // A tap on the click area closes only the image-type tips: type 300 closes on a tap, type
        // 800 does not. The only other view with this listener is the container's text view, and a
        // tap on it always closes.
        if (v.getId() == clickLayout.getId()) {
            if (!tipShown) {
                finish();
            }
        } else {
            finish();
        }
    }


}

/*
 * Account management screen. Its rows open profile editing, account security and user scenes, and
 * a logout row asks for confirmation. onResume reloads the nickname and avatar from LoginHelper
 * each time the screen returns, so edits made in the opened screens show up. Confirming logout
 * runs LoginHelper.logout on a background thread. The screen finishes only when the listener
 * reports success.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.account.login.LoginDispatcher;
import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.commonUi.commonDialog.CommonDialog;
import com.dalneno.common.util.HandlerUtil;

public class UISettingAccountMngAty extends UIBaseAty implements View.OnClickListener {

    private TextView nickNameText;
    private ImageView avatarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_mng);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.layout_user_info).setOnClickListener(this);
        findViewById(R.id.layout_account_safe).setOnClickListener(this);
        findViewById(R.id.layout_user_scene).setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);
        nickNameText = (TextView)findViewById(R.id.tvNickName);
        avatarView = (ImageView)findViewById(R.id.ivAvater);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without account info, the texts and avatar already shown stay as they are.
        AccountInfo accountInfo = LoginHelper.getAccountInfo();
        if (accountInfo != null) {
            nickNameText.setText(LoginHelper.getNickName());
            LoginHelper.loadAvatar(this, avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.layout_user_info:
                startActivity(new Intent(v.getContext(), UserInfoActivity.class));
                break;
            case R.id.layout_account_safe:
                openAccountSafe();
                break;
            case R.id.layout_user_scene:
                openUserScene();
                break;
            case R.id.layout_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // The negative button has empty text and a null listener. Only the positive button
        // triggers logout.
        new CommonDialog(this).create().setMessage("确认退出登录？").setNegativeButton("", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        }).show();
    }

    private void logout() {
        // Logout starts off the UI thread through HandlerUtil.runInBackground.
        HandlerUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                LoginDispatcher.LogoutListener listener = new LoginDispatcher.LogoutListener() {

                    @Override
                    public void onLogout(boolean isSuc) {
                        // A failed logout leaves this screen open.
                        if(isSuc) {
                            finish();
                        }
                    }

                };

                LoginHelper.logout(UISettingAccountMngAty.this, listener);
            }
        });
    }

    private void openUserScene() {
        startActivity(new Intent(this, UserSceneActivity.class));
    }

    private void openAccountSafe() {
        startActivity(new Intent(this, UISettingAccountSafeAty.class));
    }
}

/*
 * Third-party binding screen for QQ, WeChat and Weibo. Each row shows whether that account is
 * linked, and a tap toggles the link. onCreate syncs account info through LoginDispatcher on a
 * background thread and then refreshes the labels on the UI thread. onResume refreshes at once
 * from LoginHelper's current info, so the labels may update twice. A bound row calls
 * LoginHelper.unbindThirdPart with this activity as listener, and onUnbind then refreshes the
 * labels. An unbound row opens UIThirdPartAty with the account type.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellano.account.login.LoginDispatcher;
import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.account.LoginHelper;
import com.dalneno.common.util.HandlerUtil;

/**
 * 第三方绑定的activity
 */
public class UISettingAccountThirdPartAty extends UIBaseAty implements View.OnClickListener, LoginHelper.OnUnbindListener {
    private TextView wxBindText;
    private TextView qqBindText;
    private TextView wbBindText;
    /**
     * Created when the activity is constructed and passed to every unbindThirdPart call.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_third_part);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.layout_bind_wx).setOnClickListener(this);
        findViewById(R.id.layout_bind_qq).setOnClickListener(this);
        findViewById(R.id.layout_bind_wb).setOnClickListener(this);
        wxBindText = (TextView) findViewById(R.id.tvBindWX);
        qqBindText = (TextView) findViewById(R.id.tvBindQQ);
        wbBindText = (TextView) findViewById(R.id.tvBindWB);

        HandlerUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                LoginDispatcher.syncAccountInfo(getApplicationContext());
                // The labels are views, so refreshBindState is posted back to the UI thread once
                // the sync finishes.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshBindState();
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBindState();
    }

    private void refreshBindState() {
        AccountInfo accountInfo = LoginHelper.getAccountInfo();
        // Null account info leaves all three labels as the layout set them.
        if (accountInfo != null) {
            // 判断qq的绑定状态
            setBindText(qqBindText, accountInfo.qqAccount);
            // 判断微信的绑定状态
            setBindText(wxBindText, accountInfo.weixinAccount);
            // 判断微博的绑定状态
            setBindText(wbBindText, accountInfo.sinaAccount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            break;

        case R.id.layout_bind_wx:
            bindWx();
            break;

        case R.id.layout_bind_qq:
            bindQq();
            break;

        case R.id.layout_bind_wb:
            bindWb();
            break;
        default:
            break;
        }
    }

    /**
     * A non-empty account gets the grey "unbind" label. A null or empty one gets the golden "bind"
     * label, matching the branch the bind methods take.
     */
    private void setBindText(TextView textView, String account) {
        Resources resource = getResources();
        if (!TextUtils.isEmpty(account)) {
            textView.setTextColor(resource.getColor(R.color.common_40_transparent_black));
            textView.setText(R.string.to_un_bind_third_part);
        } else {
            textView.setTextColor(resource.getColor(R.color.common_almanac_item_golden));
            textView.setText(R.string.to_bind_third_part);
        }
    }

    @Override
    public void onUnbind() {
        refreshBindState();
    }

    private void bindQq() {
        // Account type codes are 2 for QQ, 3 for WeChat and 4 for Weibo. The same code is passed
        // to unbind or sent as param_account_type to UIThirdPartAty. Missing account info is
        // treated as unbound, so the bind screen opens.
        AccountInfo accountInfo = LoginHelper.getAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.qqAccount)) {
            LoginHelper.unbindThirdPart(this, handler, 2, this);
        } else {
            Intent intent = new Intent(this, UIThirdPartAty.class);
            intent.putExtra("param_account_type", 2);
            startActivity(intent);
        }
    }

    private void bindWx() {
        // Same toggle as bindQq, using WeChat's code 3.
        AccountInfo accountInfo = LoginHelper.getAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.weixinAccount)) {
            LoginHelper.unbindThirdPart(this, handler, 3, this);
        } else {
            Intent intent = new Intent(this, UIThirdPartAty.class);
            intent.putExtra("param_account_type", 3);
            startActivity(intent);
        }
    }

    private void bindWb() {
        // Same toggle as bindQq, using Weibo's code 4.
        AccountInfo accountInfo = LoginHelper.getAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.sinaAccount)) {
            LoginHelper.unbindThirdPart(this, handler, 4, this);
        } else {
            Intent intent = new Intent(this, UIThirdPartAty.class);
            intent.putExtra("param_account_type", 4);
            startActivity(intent);
        }
    }

}

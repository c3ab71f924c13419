/*
 * Account security screen that shows the phone binding and links to third-party binding. onResume
 * reads the bound state again each time, so a phone bound through bindPhone appears once the user
 * returns.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.account.LoginHelper;

public class UISettingAccountSafeAty extends UIBaseAty implements View.OnClickListener {

    private TextView phoneText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_safe);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.layout_bind_third_part).setOnClickListener(this);
        findViewById(R.id.layout_bind_phone).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isPhoneBind = LoginHelper.getAccountManager().isPhoneBound();
        if (isPhoneBind) {
            AccountInfo accountInfo = LoginHelper.getAccountInfo();
            // Masks the middle digits: "12345678901" becomes "(123****8901)". It expects account
            // info to exist whenever isPhoneBound is true and the phone to have at least 7
            // characters.
            String phone = String.format("(%s****%s)", accountInfo.phone.substring(0, 3), accountInfo.phone.substring(7));
            phoneText.setText(phone);
        } else {
            phoneText.setText(R.string.bind_phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.layout_bind_phone:
                // Hands the binding flow to the account manager with the view's context.
                LoginHelper.getAccountManager().bindPhone(v.getContext());
                break;
            case R.id.layout_bind_third_part:
                openThirdPartBinding();
                break;
            default:
                break;
        }
    }

    private void openThirdPartBinding() {
        startActivity(new Intent(this, UISettingAccountThirdPartAty.class));
    }
}

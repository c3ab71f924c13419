/*
 * Runs one phone-number form through several account flows, chosen by the integer "type" extra:
 * registration (0), registration with a token from the intent (1), password reset (2), phone
 * binding with the stored token (3 and 5), and verify-and-login through LoginDispatcher (4). The
 * send-code button requests an SMS code and starts a 60-second resend countdown. The confirm
 * button checks the phone, code and network, then calls the flow's method. Each flow signs a JSON
 * body, sends it on a background thread, and posts the result back through the shared handler to
 * update views, save session data and finish.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelia.account.R;
import com.dalneno.common.util.HandlerUtil;
import com.dalneno.common.util.NetworkUtils;
import com.dalneno.common.http.ApiResponse;
import com.dalneno.common.http.HttpRequester;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterOrBindActivity extends Activity {

    /**
     * Created while the activity is being constructed on the main thread, so everything posted
     * here runs on the main thread and may touch views. This includes background request results
     * and countdown ticks.
     */
    private Handler handler = new Handler();

    /**
     * Both click listeners write this from the phone field. Background tasks read this field
     * rather than the EditText, so they use the number from the most recent button press.
     */
    private String phoneNumber;

    private TextView titleText;

    /**
     * Flow selector read from the intent. Values outside 0 to 5 pass validation on confirm and
     * then do nothing.
     */
    private int actionType;

    /**
     * Set only for types 1, 3 and 5, and sent only in the type-1 request body.
     */
    private String registerToken;

    private TextView checkCodeHint;

    private EditText phoneInput;

    private EditText checkCodeInput;

    private EditText passwordInput;

    private TextView confirmButton;

    private TextView skipButton;

    private TextView forgetPasswordHint;

    private TextView sendCodeButton;

    private View agreementContainer;

    /**
     * Created at the end of onCreate and shown during the code request and the type-4 flow. It is
     * cancelable, so back can dismiss it while a request is still running.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_bind);

        // getIntExtra returns 0 when the extra is missing, so a bare intent opens the registration
        // layout and flow.
        actionType = getIntent().getIntExtra("type", 0);
        // Type 1 takes its token from the launching intent's "RegisterToken" extra. Types 3 and 5
        // read the one AccountHelper already stores.
        if (actionType == 1) {
            registerToken = getIntent().getStringExtra("RegisterToken");
        } else if (actionType == 3
                || actionType == 5) {
            registerToken = AccountHelper.getToken(RegisterOrBindActivity.this);
        }

        titleText = (TextView) findViewById(R.id.top_pannel_register);
        skipButton = (TextView) findViewById(R.id.top_pannel_skip);
        checkCodeHint = (TextView) findViewById(R.id.send_check_code_hint);
        phoneInput = (EditText) findViewById(R.id.input_user_name);
        checkCodeInput = (EditText) findViewById(R.id.input_check_code);
        passwordInput = (EditText) findViewById(R.id.input_password);
        sendCodeButton = (TextView) findViewById(R.id.send_check_code);
        confirmButton = (TextView) findViewById(R.id.bind_phone_number);
        agreementContainer = findViewById(R.id.user_agreement_container);
        forgetPasswordHint = (TextView) findViewById(R.id.forget_password_hint);

        // When a navigation bar is present, the agreement block loses its top margin. The cast
        // assumes the block's parent is a LinearLayout.
        if (NetworkUtils.hasNavigationBar(RegisterOrBindActivity.this)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) agreementContainer.getLayoutParams();
            params.topMargin = 0;
            agreementContainer.setLayoutParams(params);
        }

        // Checks run in the order phone, code, network, so only the first failure shows a toast.
        // Types 0, 2 and 4 then add their own password check inside the flow method.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The phone is read again here, so the number submitted is whatever the field
                // holds now, even if it differs from the number the code was sent to.
                phoneNumber = phoneInput.getText().toString();
                if (!AccountHelper.isValidPhone(phoneNumber)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.account_input_right_phone, Toast.LENGTH_LONG)
                            .show();
                } else {
                    String verifyCode = checkCodeInput.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        Toast.makeText(getApplicationContext(),
                                R.string.account_input_right_checkcode, Toast.LENGTH_LONG)
                                .show();
                    } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
                    } else {
                        if (actionType == 1) {
                            submitThirdPartyRegister();
                        } else if (actionType == 3
                                || actionType == 5) {
                            bindPhoneNumber();
                        } else if (actionType == 2) {
                            resetPassword();
                        } else if (actionType == 0) {
                            registerAccount();
                        } else if (actionType == 4) {
                            verifyAndBindPhone();
                        }
                    }
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneNumber = phoneInput.getText().toString();
                if (!AccountHelper.isValidPhone(phoneNumber)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.account_input_right_phone, Toast.LENGTH_LONG)
                            .show();
                } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
                } else {
                    // Made unclickable before the request to block repeat taps.
                    // enableSendCodeButton restores it on a failed response, and the countdown's
                    // final tick restores it after a successful one.
                    sendCodeButton.setClickable(false);
                    requestVerifyCode();
                }
            }
        });

        findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens RegisterInfoActivity with LoginConfig.agreementUrl and a fixed title. Any
        // exception while starting it is printed and the tap is ignored.
        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(RegisterOrBindActivity.this, RegisterInfoActivity.class);
                    intent.putExtra("url", LoginConfig.agreementUrl);
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only types 0, 2 and 4 show the password field, matching the flows that call
        // isValidPassword. Types 0 and 4 show the agreement only when LoginConfig.agreementUrl is
        // non-empty. Type 1 keeps the skip button visible, and the other types hide it.
        if (actionType == 0) {
            titleText.setText(getString(R.string.account_register));
            passwordInput.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(LoginConfig.agreementUrl)) {
                agreementContainer.setVisibility(View.VISIBLE);
            }
        } else if (actionType == 2) {
            titleText.setText(getString(R.string.account_reset_pwd));
            passwordInput.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            agreementContainer.setVisibility(View.INVISIBLE);
            // The forget-password hint appears only in reset mode and only when
            // LoginConfig.loginMode is 2.
            if (LoginConfig.loginMode == 2) {
                forgetPasswordHint.setVisibility(View.VISIBLE);
            }
        } else if (actionType == 1) {
            agreementContainer.setVisibility(View.INVISIBLE);
        } else if (actionType == 3
                || actionType == 5) {
            agreementContainer.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
        } else if (actionType == 4) {
            titleText.setText("绑定手机号");
            passwordInput.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(LoginConfig.agreementUrl)) {
                agreementContainer.setVisibility(View.VISIBLE);
            }
        }

        // The dialog comes from AccountManager, not from this class. Only its message and
        // cancelability are set here.
        progressDialog = AccountManager.getInstance().createLoadingDialog(RegisterOrBindActivity.this);
        progressDialog.setMessage(getString(R.string.account_loading));
        progressDialog.setCancelable(true);
    }

    @Override
    public void onBackPressed() {
        // Leaving the bind-after-session screen cancels the pending login
        if (actionType == 5) {
            LoginDispatcher.cancelLogin(RegisterOrBindActivity.this);
        }
        super.onBackPressed();
    }

    /**
     * Restores clickability only. It runs on the failure path before the countdown has changed the
     * label or background, so those need no reset.
     */
    private void enableSendCodeButton() {
        sendCodeButton.setClickable(true);
    }

    /**
     * With isDebug true it toasts and hides the hint. Otherwise the hint shows the number with
     * characters 3 to 6 masked, so an 11-digit 13812345678 becomes 138****5678, and an invalid
     * number is shown unmasked. Both paths lock the button and post the first countdown tick
     * immediately.
     */
    private void showSendCodeResult(String phoneNumber, boolean isDebug) {
        if (isDebug) {
            Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();
            checkCodeHint.setVisibility(View.GONE);
        } else {
            // Mask the middle digits of a valid phone number
            checkCodeHint.setText(getString(R.string.account_send_checkcode_to) + (AccountHelper.isValidPhone(phoneNumber) ?
                    (phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7)) : phoneNumber));
            checkCodeHint.setVisibility(View.VISIBLE);
        }
        sendCodeButton.setClickable(false);
        // post rather than postDelayed, so the button shows the full count at once instead of
        // after a one-second gap.
        handler.post(countdownTask);
    }

    /**
     * Seconds remaining, shared across ticks. It is reset to 60 only by the tick that finds it
     * below zero.
     */
    private int countdown = 60;

    // Ticks once per second until the resend button becomes clickable again
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting at 60, the label shows 60, 59 down to 0, which is 61 ticks about a second
            // apart. The tick that finds -1 restores the resend label and normal background, makes
            // the button clickable and resets the count to 60.
            if (countdown >= 0) {
                sendCodeButton.setText(
                        getString(R.string.account_resend_checkcode_2)
                        + "(" + countdown + ")");
                // Scheduling before the decrement is harmless. The next run happens on the same
                // thread a second later, after countdown-- has finished.
                scheduleCountdown();
                sendCodeButton
                        .setBackgroundResource(R.drawable.login_send_checkcode_unable);
                // Setting the disabled background on every tick is repeated but stable, since
                // nothing else changes it during the count.
                countdown--;
            } else {
                sendCodeButton.setText(getString(R.string.account_resend_checkcode));
                sendCodeButton
                        .setBackgroundResource(R.drawable.login_send_checkcode_selector);
                sendCodeButton.setClickable(true);
                countdown = 60;
            }
        }
    };

    /**
     * One-second delay between ticks, so the displayed number tracks real seconds only as closely
     * as the main looper allows.
     */
    private void scheduleCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    private void requestVerifyCode() {
        // Shown on the main thread before the background work starts. Both response branches
        // dismiss it on the main thread.
        progressDialog.show();

        HandlerUtil.runInBackground(new Runnable() {

            public void run() {
                try {
                    // The body always uses country code 86 with the number captured by the click
                    // listener.
                    JSONObject sendVerifyCodeJson = new JSONObject();
                    sendVerifyCodeJson.put("phonecountrycode",
                            "86");
                    sendVerifyCodeJson.put("phonenumber",
                            phoneNumber);
                    // signRequest receives the same serialized string that becomes the request
                    // body. Building it once keeps the signed text and the sent text identical.
                    String parameters = sendVerifyCodeJson.toString();

                    HashMap<String, String> headerParams = new HashMap<String, String>();
                    AccountHelper.signRequest(headerParams, RegisterOrBindActivity.this.getApplicationContext(),
                            parameters);

                    // Unlike the other flows, this request goes through HttpRequester directly,
                    // with a timeout of 5 in the builder's unit and an explicit key, instead of
                    // AccountHelper.postRequest.
                    final ApiResponse response = HttpRequester.execute(
                            new HttpRequester.Request.Builder()
                                    .setUrl("http://api.example/account/SendVerifyCode")
                                    .setHeaders(headerParams).setBody(parameters).setTimeout(5)
                                    .setKey("AMdMu8yuQx:Tjzx\\wSHTI8bl")
                                    .build());

                    // On failure the server message is shown and the button becomes clickable
                    // again, so the user can retry without waiting for a countdown.
                    if (!response.isSuccess()) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                Toast.makeText(getApplicationContext(), response.getMessage(),
                                        Toast.LENGTH_LONG).show();

                                enableSendCodeButton();
                            }
                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Passes true, so a successful send shows a toast and hides the
                                // hint line rather than showing the masked number.
                                showSendCodeResult(phoneNumber, true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Disables confirm and skip until the response arrives. They are re-enabled on a failed
     * response or a parse error. On success the session id, user id and auto-login token are
     * stored and the screen finishes.
     */
    private void submitThirdPartyRegister() {
        confirmButton.setEnabled(false);
        skipButton.setEnabled(false);
        HandlerUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    // Session preparation happens before the body is built and signed, in the same
                    // order as the register and reset flows.
                    AccountHelper.prepareSession(RegisterOrBindActivity.this);
                    JSONObject rtJsonObject = new JSONObject();
                    rtJsonObject.put("registertoken", registerToken);
                    rtJsonObject.put("phonecountrycode",
                            "86");
                    rtJsonObject.put("phonenumber", phoneNumber);
                    rtJsonObject.put("validatecode",
                            checkCodeInput.getText().toString());
                    String parameters = rtJsonObject.toString();

                    HashMap<String, String> headerParams = new HashMap<String, String>();
                    AccountHelper.signRequest(headerParams, RegisterOrBindActivity.this.getApplicationContext(),
                            parameters);

                    final ApiResponse response = AccountHelper.postRequest("http://api.example/account/ThirdPartRegister",
                            headerParams, parameters);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!response.isSuccess()) {
                                confirmButton.setEnabled(true);
                                skipButton.setEnabled(true);
                                // Unlike the other flows, the toast appends the numeric result
                                // code to the server message.
                                Toast.makeText(getApplicationContext(),
                                        response.getMessage() + " resultCode =  " + response.getResultCode(),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    String responseContent = response.getData();
                                    JSONObject responseObject = new JSONObject(responseContent);
                                    // The response data must be JSON with "userid", "SessionId"
                                    // and "AutoLoginToken". A missing key throws into the catch
                                    // below, which re-enables the buttons and keeps the screen
                                    // open.
                                    long userId = responseObject.getLong("userid");
                                    String sessionId = responseObject.getString("SessionId");
                                    String token = responseObject.getString("AutoLoginToken");
                                    AccountHelper.saveSessionId(sessionId);
                                    AccountHelper.saveUserId(RegisterOrBindActivity.this, userId);
                                    AccountHelper.saveToken(RegisterOrBindActivity.this, token);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    confirmButton.setEnabled(true);
                                    skipButton.setEnabled(true);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Nothing is sent unless AccountHelper.canBindPhone returns true; otherwise the tap has no
     * visible effect. The body uses "newcountrycode" and "newnumber" keys and carries no token.
     */
    private void bindPhoneNumber() {
        HandlerUtil.runInBackground(new Runnable() {

            public void run() {
                try {
                    if (AccountHelper.canBindPhone(RegisterOrBindActivity.this)) {
                        JSONObject bindPhoneObject = new JSONObject();
                        bindPhoneObject.put("newcountrycode",
                                "86");
                        bindPhoneObject.put("newnumber",
                                phoneNumber);
                        bindPhoneObject.put("validatecode", checkCodeInput.getText()
                                .toString());
                        String parameters = bindPhoneObject.toString();

                        HashMap<String, String> headerParams = new HashMap<String, String>();
                        AccountHelper.signRequest(headerParams, RegisterOrBindActivity.this.getApplicationContext(),
                                parameters);

                        final ApiResponse response = AccountHelper.postRequest("http://api.example/account/BindUserPhone",
                                headerParams, parameters);

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (!response.isSuccess()) {
                                    Toast.makeText(getApplicationContext(), response.getMessage(),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    try {
                                        // The same AccountInfo instance returned by getAccountInfo
                                        // is updated with the new phone and passed back for
                                        // saving. The cached copy and the saved copy therefore
                                        // match before the success toast and finish.
                                        AccountManager.getInstance().getAccountInfo().phone = phoneNumber;
                                        AccountManager.getInstance().saveAccountInfo(AccountManager.getInstance().getAccountInfo());
                                        Toast.makeText(getApplicationContext(),
                                                R.string.account_bind_success, Toast.LENGTH_LONG).show();
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The password is checked on the main thread before any background work, so an invalid one
     * only shows AccountHelper's error text.
     */
    private void registerAccount() {
        final String pwd = passwordInput.getText().toString();
        if (!AccountHelper.isValidPassword(pwd)) {
            Toast.makeText(getApplicationContext(),
                    AccountHelper.getPasswordError(pwd), Toast.LENGTH_LONG)
                    .show();
        } else {
            HandlerUtil.runInBackground(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The shared LoginDispatcher.callback is told about the start from the
                        // background thread. Its success and failure calls happen later on the
                        // main thread, and each use is null-checked.
                        if (LoginDispatcher.callback != null) {
                            LoginDispatcher.callback.onStart();
                        }

                        AccountHelper
                                .prepareSession(getApplicationContext());

                        JSONObject registerJsonObject = new JSONObject();
                        registerJsonObject.put("phonecountrycode",
                                "86");
                        registerJsonObject.put("phonenumber",
                                phoneNumber);
                        registerJsonObject.put("validatecode",
                                checkCodeInput.getText()
                                        .toString());
                        // Unlike the reset flow, the password goes under the key "password".
                        registerJsonObject.put("password", pwd);
                        String parameters = registerJsonObject
                                .toString();

                        HashMap<String, String> headerParams = new HashMap<String, String>();
                        AccountHelper.signRequest(headerParams, RegisterOrBindActivity.this.getApplicationContext(),
                                parameters);

                        final ApiResponse response = AccountHelper.postRequest("http://api.example/account/Register",
                                headerParams, parameters);

                        handler.post(new Runnable() {

                            public void run() {
                                try {
                                    if (!response.isSuccess()) {
                                        Toast.makeText(getApplicationContext(), response.getMessage(),
                                                Toast.LENGTH_LONG).show();
                                        if (LoginDispatcher.callback != null) {
                                            LoginDispatcher.callback.onFailure();
                                        }
                                    } else {
                                        // Success is reported before the response data is parsed
                                        // and stored.
                                        if (LoginDispatcher.callback != null) {
                                            LoginDispatcher.callback.onSuccess();
                                        }
                                        String responseContent = response.getData();
                                        JSONObject responseObject = new JSONObject(responseContent);
                                        long userId = responseObject.getLong("userid");
                                        String sessionId = responseObject.getString("SessionId");
                                        String token = responseObject.getString("AutoLoginToken");
                                        AccountHelper.saveSessionId(sessionId);
                                        AccountHelper.saveUserId(RegisterOrBindActivity.this, userId);
                                        AccountHelper.saveToken(RegisterOrBindActivity.this, token);

                                        // The flag is set and UserInfoActivity is opened with
                                        // isShowChangeUserHeader true. This screen then finishes,
                                        // so going back from the profile does not return to the
                                        // form.
                                        AccountManager.needSetupProfile = true;

                                        Intent intent = new Intent();
                                        intent.setClass(RegisterOrBindActivity.this,
                                                UserInfoActivity.class);
                                        intent.putExtra("isShowChangeUserHeader", true);
                                        startActivity(intent);

                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * After the local password check, the phone, code, password, handler and shown dialog are all
     * handed to LoginDispatcher.startLogin on a background thread. This method never dismisses the
     * dialog or finishes the screen; that is left to the call.
     */
    private void verifyAndBindPhone() {
        final String pwd = passwordInput.getText().toString();
        if (!AccountHelper.isValidPassword(pwd)) {
            Toast.makeText(getApplicationContext(),
                    AccountHelper.getPasswordError(pwd), Toast.LENGTH_LONG)
                    .show();
        } else {
            progressDialog.show();
            HandlerUtil.runInBackground(new Runnable() {

                @Override
                public void run() {
                    // The code is read from the EditText inside the background task, at the moment
                    // it runs.
                    LoginDispatcher.startLogin(RegisterOrBindActivity.this, handler, progressDialog
                            , phoneNumber, checkCodeInput.getText().toString(), pwd);
                }
            });
        }
    }

    /**
     * Same password rule as registration, but the request sends it as "newpassword". A successful
     * reset shows a toast, logs the current account out and closes the screen.
     */
    private void resetPassword() {
        final String newPassword = passwordInput.getText().toString();
        if (!AccountHelper.isValidPassword(newPassword)) {
            Toast.makeText(getApplicationContext(),
                    AccountHelper.getPasswordError(newPassword), Toast.LENGTH_LONG)
                    .show();
        } else {
            HandlerUtil.runInBackground(new Runnable() {

                public void run() {
                    try {
                        AccountHelper.prepareSession(RegisterOrBindActivity.this);
                        JSONObject resetJsonObject = new JSONObject();
                        resetJsonObject.put("phonecountrycode",
                                "86");
                        resetJsonObject.put("phonenumber",
                                phoneNumber);
                        resetJsonObject.put("validatecode", checkCodeInput.getText()
                                .toString());
                        resetJsonObject.put("newpassword", newPassword);
                        String parameters = resetJsonObject.toString();

                        HashMap<String, String> headerParams = new HashMap<String, String>();
                        AccountHelper.signRequest(headerParams,
                                RegisterOrBindActivity.this.getApplicationContext(), parameters);

                        final ApiResponse response = AccountHelper.postRequest("http://api.example/account/Resetpassword",
                                headerParams, parameters);

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (!response.isSuccess()) {
                                    Toast.makeText(getApplicationContext(), response.getMessage(),
                                            Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(
                                            RegisterOrBindActivity.this,
                                            R.string.account_reset_pwd_success,
                                            Toast.LENGTH_LONG).show();
                                    // Logs out with a null callback right after the reset
                                    // succeeds, before finish.
                                    AccountManager.getInstance()
                                            .logout((Context) RegisterOrBindActivity.this,
                                                    (LoginDispatcher.LoginCallback) null);
                                    finish();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Removing the pending tick stops the countdown from touching views after destruction.
     * Background requests already running are not cancelled, and their posted results can still
     * run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownTask);
    }

}

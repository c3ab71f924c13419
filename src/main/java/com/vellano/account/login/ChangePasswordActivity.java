/*
 * Lets a signed-in user replace their password. Both fields are checked on the UI thread first. A
 * background task then confirms the login state, posts the old and new passwords as a JSON body to
 * the account API, and passes the response back through the handler. On success the new password
 * is stored through AccountHelper and the screen closes; on failure the server's message is shown.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvelia.account.R;
import com.dalneno.common.http.ApiResponse;
import com.dalneno.common.util.HandlerUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends Activity {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	/**
	 * Created on the UI thread when the activity is constructed, so runnables posted to it run on
	 * the main thread, where toasts and finish() must run.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		oldPasswordInput = (EditText) findViewById(R.id.input_old_password);
		newPasswordInput = (EditText) findViewById(R.id.input_new_password);
		
		findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.submit_new_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordInput.getText().toString();
				String newPassword = newPasswordInput.getText().toString();
				// The old password is checked first, so when both are invalid only its error
				// appears; no request is sent unless both pass.
				if(!AccountHelper.isValidPassword(oldPassword)){
					Toast.makeText(getApplicationContext(), AccountHelper.getPasswordError(oldPassword), Toast.LENGTH_LONG).show();
				}else if(!AccountHelper.isValidPassword(newPassword)){
					Toast.makeText(getApplicationContext(), AccountHelper.getPasswordError(newPassword), Toast.LENGTH_LONG).show();
				}else{
					HandlerUtil.runInBackground(new Runnable() {
						@Override
						public void run() {	
							try {
								// When this check returns false, nothing is sent and no message is
								// shown.
								if(AccountHelper.checkLoginState(ChangePasswordActivity.this)){
									JSONObject object = new JSONObject();
									object.put("newpassword", newPassword);
									object.put("oldpassword", oldPassword);
									// The same serialized string is passed both to
									// addRequestHeaders and as the request body.
									String params = object.toString();
									
									HashMap<String, String> requestParams = new HashMap<String, String>();
									AccountHelper.addRequestHeaders(requestParams, getApplicationContext(), params);
									
							        // Blocks the background thread until the response arrives;
							        // only the handling of the result is posted back to the main
							        // thread.
							        final ApiResponse response = AccountHelper.postRequest("https://accountapi.example/account/ChangePassWord", requestParams, params);
									
							        handler.post(new Runnable() {
										@Override
										public void run() {
											if(!response.isSuccess()){
												Toast.makeText(ChangePasswordActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
											}else{
												Toast.makeText(ChangePasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
												// Stored only after the server reports success, so a
												// rejected change leaves the saved password as it
												// was.
												AccountHelper.savePassword(ChangePasswordActivity.this, newPassword);
												finish();
											}
										}
									});
								}
							} catch (Exception e) {
								// JSON or request exceptions are only printed, so the user sees no
								// toast in that case.
								e.printStackTrace();
								
							} 
						}
					});
				}
			}
		});
	}
	
}

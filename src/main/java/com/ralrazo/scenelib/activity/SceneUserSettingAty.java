/*
 * Notification settings for comments and likes, each shown as a CheckImageView. start() gates
 * entry: it shows a toast when offline, starts login with empty callbacks when not logged in, and
 * otherwise opens the activity. onCreate binds the views and starts LoadSettingTask. That task
 * fetches message and comment settings from SceneRepository, and on success sets both checks and
 * stores the loaded state under tag_ischange. btnBack compares each check against its stored state
 * and starts a SaveSettingTask only for a switch that changed. onCheckedChanged2 undoes a toggle
 * made while offline.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.model.MsgCountModel;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.task.AsyncOperation;

public class SceneUserSettingAty extends BaseSceneActivity implements View.OnClickListener, CheckImageView.OnCheckedChangeListener {
    private CheckImageView commentCheck;
    private CheckImageView likeCheck;

    public static void start(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
        } else if (!SceneRepository.getInstance().isLoggedIn()) {
            // Both callbacks are empty, so after login this activity is not opened; the user has
            // to call start() again.
            LoginHelper.login(context, new LoginHelper.LoginCallback() {
                @Override
                public void success(com.vellano.account.login.model.AccountInfo accountInfo, boolean b) {

                }

                @Override
                public void fail(int i) {

                }
            });
        } else {
            Intent aty = new Intent(context, SceneUserSettingAty.class);
            context.startActivity(aty);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_user_msg_setting);
        bindViews();
        loadSettings();
        CalendarController.getInstance(this).adjustLayout(contentView, getWindowManager().getDefaultDisplay());
        showMessage("SceneUserSettingAty");
    }

    private void bindViews() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.scene_user_setting_msg_comment).setOnClickListener(this);
        findViewById(R.id.scene_user_setting_msg_like).setOnClickListener(this);
        commentCheck = (CheckImageView) findViewById(R.id.scene_user_setting_msg_comment_check);
        likeCheck = (CheckImageView) findViewById(R.id.scene_user_setting_msg_like_check);
        commentCheck.setOnCheckedChangeListener(this);
        likeCheck.setOnCheckedChangeListener(this);
    }

    private void loadSettings() {
        new LoadSettingTask().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Both switches are checked here, before finish(); each saves only if it differs
                // from the loaded state.
                saveSetting(commentCheck, MsgKind.MsgType.comment);
                saveSetting(likeCheck, MsgKind.MsgType.favor);
                finish();
                break;
            case R.id.scene_user_setting_msg_comment:
                // A tap anywhere on a row is forwarded to its check, so the whole row toggles it.
                commentCheck.performClick();
                break;
            case R.id.scene_user_setting_msg_like:
                likeCheck.performClick();
                break;
        }
    }

    private void saveSetting(CheckImageView checkView, MsgKind.MsgType type) {
        // A null tag means the settings were never loaded successfully, so nothing is saved for
        // that switch.
        if (checkView.getTag(R.id.tag_ischange) != null) {
            // Example: stored ON with the box checked means nothing changed, so nothing is sent.
            // Stored ON with the box unchecked starts SaveSettingTask with OFF.
            if (((Integer) checkView.getTag(R.id.tag_ischange) == MsgKind.SwitchState.ON) == checkView.isChecked()) {

            } else {
                int value = checkView.isChecked() ? MsgKind.SwitchState.ON : MsgKind.SwitchState.OFF;
                new SaveSettingTask(type, value).start();
            }
        }
    }

    @Override
    public void onCheckedChanged2(CheckImageView v, boolean isChecked) {
        // When isBlocked() is true, a toggle is kept without any network check.
        if (!TimeFormatter.isBlocked()) {
            if (!NetworkUtils.isNetworkAvailable(sceneContext)) {
                Toast.makeText(sceneContext, R.string.please_connect_network, Toast.LENGTH_LONG).show();
                // The listener is detached around the revert so that setting the opposite state
                // does not come back into this callback.
                v.setOnCheckedChangeListener(null);
                v.setChecked(isChecked ? false : true);
                v.setOnCheckedChangeListener(this);
                return;
            }
        }

    }

    private void setCheckState(CheckImageView modeView, int state) {
        modeView.setChecked(state == MsgKind.SwitchState.ON);
        // The loaded state is kept on the view so saveSetting can later tell whether the user
        // changed it.
        modeView.setTag(R.id.tag_ischange, state);
    }

    private class LoadSettingTask extends AsyncOperation {
        private StringBuilder buffer;
        private MsgCountModel.MsgSetting settings;

        private LoadSettingTask() {
            // Runs when the task is built: content is hidden and the progress view shown. Only the
            // success path in onFinish swaps them back, so after a failure the progress view stays
            // visible.
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.pd).setVisibility(View.VISIBLE);
            settings = new MsgCountModel.MsgSetting();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPrepare() {

        }

        @Override
        protected int doWork() {
            // Both fetches write into the same settings object. The comment-setting fetch runs
            // only when the message-setting fetch returns 0.
            int result = SceneRepository.getInstance().fetchMsgSetting(sceneContext, settings, LoginHelper.getUserId(), buffer);
            if (result == 0) {
                result = SceneRepository.getInstance().fetchCommentSetting(sceneContext, settings, LoginHelper.getUserId(), buffer);
            }
            return result;
        }

        @Override
        protected void onFinish(int state) {
            // On failure a toast is shown and the checks keep no tag, which also turns off saving.
            if (state != 0) {
                Toast.makeText(sceneContext, "数据获取失败！", Toast.LENGTH_LONG).show();
            } else {
                setCheckState(commentCheck, settings.comment);
                setCheckState(likeCheck, settings.favor);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                findViewById(R.id.pd).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgress(int result) {

        }
    }

    private class SaveSettingTask extends AsyncOperation {
        private MsgKind.MsgType type;
        private int value;
        private StringBuilder buffer;

        private SaveSettingTask(MsgKind.MsgType type, int value) {
            this.type = type;
            this.value = value;
        }

        @Override
        protected void onPrepare() {
            buffer = new StringBuilder();
        }

        @Override
        protected int doWork() {
            // Only allow_comment goes to updateCommentSetting. The comment and favor types used on
            // this screen go to updateMsgSetting.
            if (type == MsgKind.MsgType.allow_comment)
                return SceneRepository.getInstance().updateCommentSetting(sceneContext, LoginHelper.getUserId(), type, value, buffer);
            else
                return SceneRepository.getInstance().updateMsgSetting(sceneContext, LoginHelper.getUserId(), type, value, buffer);
        }

        @Override
        protected void onFinish(int state) {
            // Any non-zero result shows a failure toast; the check itself is not reverted.
            if (state != 0) {
                Toast.makeText(sceneContext, "设置失败！", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgress(int result) {
        }
    }
}

/*
 * Lets the user report a scene: they choose one of eight reason radio buttons, may add a
 * description, and submit. The scene comes from the launching intent, and selectedReason holds the
 * text of the checked button, starting with the first one. Submit checks the reason, the network
 * and login, disables the button and runs ReportTask, which calls SceneRepository.report off the
 * main thread; on return it re-enables the button and either shows success and finishes or shows
 * an error for the result code. A layout listener scrolls the form into view when the window's
 * root view is much taller than this page's root.
 */
package com.ralrazo.scenelib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneInfo;
import com.nd.calendar.common.net.NetworkUtils;

/**
 * 举报页面
 */
public class ReportActivity extends BaseSceneActivity implements View.OnClickListener {

    private SceneInfo scene;
    private Button submitButton;
    private EditText descriptionInput;
    private RadioButton[] reasonButtons;
    private String selectedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_report);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        descriptionInput = (EditText) findViewById(R.id.etDesc);
        // The scene read from the intent; ReportTask sends its id with the report.
        scene = IntentHelper.getExtra(getIntent(), SceneInfo.class);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // The eight buttons are kept in an array so the click handler can uncheck them all and
        // keep one checked.
        reasonButtons = new RadioButton[]{
                (RadioButton) findViewById(R.id.rb1),
                (RadioButton) findViewById(R.id.rb2),
                (RadioButton) findViewById(R.id.rb3),
                (RadioButton) findViewById(R.id.rb4),
                (RadioButton) findViewById(R.id.rb5),
                (RadioButton) findViewById(R.id.rb6),
                (RadioButton) findViewById(R.id.rb7),
                (RadioButton) findViewById(R.id.rb8)
        };
        submitButton.setOnClickListener(this);
        for (RadioButton rb : reasonButtons) {
            rb.setOnClickListener(this);
        }
        // Preselecting the first reason means selectedReason is set before any click.
        reasonButtons[0].setChecked(true);
        selectedReason = reasonButtons[0].getText().toString();

        CalendarController.getInstance(this).adaptView(contentView, getWindowManager().getDefaultDisplay());
        final View rootView = findViewById(R.id.rootView);
        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootViewHeight = rootView.getRootView().getHeight();
                int rootHeight = rootView.getHeight();
                // Example: a window root of 1920 px and a page root of 1100 px give 820, which is
                // above 100 and triggers the scroll.
                int changedHeight = rootViewHeight - rootHeight;
                if (changedHeight > 100) {
                    View contentView = findViewById(R.id.llContent);
                    View timeView = findViewById(R.id.slContent);
                    // Scrolls slContent by how much llContent's measured height exceeds
                    // slContent's visible height, for example 1500 - 900 = 600; a negative value
                    // is clamped to 0.
                    int height = contentView.getMeasuredHeight() - timeView.getHeight();
                    if (height < 0) {
                        height = 0;
                    }
                    timeView.scrollTo(0, height);
                }
            }
        });
        showMessage("ReportActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                return;
            case R.id.btnSubmit:
                // Because a reason is preselected, this only stops the submit when the chosen
                // button's text is empty.
                if (TextUtils.isEmpty(selectedReason)) {
                    Toast.makeText(sceneContext, R.string.scene_report_reason_type_need, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(ReportActivity.this)) {
                    Toast.makeText(ReportActivity.this, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!LoginHelper.isLoggedIn()) {
                    Toast.makeText(this, R.string.scene_not_login_yet, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled until onPostExecute runs, so one tap sends one report.
                submitButton.setEnabled(false);
                new ReportTask()
                        .setDescription(descriptionInput.getText().toString())
                        .execute();
                return;
            case R.id.rb1:
            case R.id.rb2:
            case R.id.rb3:
            case R.id.rb4:
            case R.id.rb5:
            case R.id.rb6:
            case R.id.rb7:
            case R.id.rb8:
                RadioButton rb = (RadioButton) v;
                selectedReason = rb.getText().toString();
                // All buttons are unchecked and then the clicked one is checked, so exactly one
                // reason is shown as chosen.
                for (RadioButton _rb : reasonButtons) {
                    _rb.setChecked(false);
                }
                rb.setChecked(true);
                return;
        }
    }

    /**
     * 举报异步操作对象
     */
    private class ReportTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Stays empty when setDescription is not called before execute.
         */
        String description = "";
        /**
         * Filled by the report call and handed to showErrorMessage when the result is not 0.
         */
        StringBuilder message = new StringBuilder();

        public ReportTask setDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        protected Integer doInBackground(Void... args) {
            // Runs on a background thread and reads selectedReason and scene at that moment.
            return SceneRepository.getInstance().report(sceneContext,
                    scene.id, selectedReason, description, message);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            submitButton.setEnabled(true);
            // Result 0 means the report was accepted; any other code is passed on to
            // showErrorMessage.
            if (result == 0) {
                Toast.makeText(sceneContext, R.string.scene_report_success, Toast.LENGTH_LONG).show();
                finish();
            } else {
                TimeFormatter.showErrorMessage(sceneContext, result, message);
            }
        }
    }
}

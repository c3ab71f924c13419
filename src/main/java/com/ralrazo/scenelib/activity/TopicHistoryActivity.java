/*
 * Hosts the past-topics list fragment declared in its layout. On creation it submits an analytics
 * event and reports a page action; the back button only closes the screen.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.fragment.TopicHistoryFragment;

/**
 * 历史话题列表
 */
public class TopicHistoryActivity extends BaseSceneActivity {
    private TopicHistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.submitEvent(this, 180406);
        setContentView(R.layout.scene_activity_history_topic_list);
        setupViews();
        Reporter.getInstance().reportAction("P102");
    }

    private void setupViews() {
        // The fragment comes from the layout, so it already exists once setContentView has
        // returned.
        historyFragment = (TopicHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_topic_list);
        final View backView = findViewById(R.id.btnBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

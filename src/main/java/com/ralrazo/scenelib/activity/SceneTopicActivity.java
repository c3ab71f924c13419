/*
 * Topic detail screen that hosts a TopicDetailFragment declared in the layout. onCreate reads a
 * TopicInfo from the intent plus the "ActionUrl" and "PARAM_SHOW_HISTORY" extras. initViews then
 * shows or hides the past-topics entry, and wires the fragment and back button only when a topic
 * is present. openGallery starts a SaveTopicTask that loads topic detail through SceneRepository
 * with actionUrl. On result 0 the task stores the HotInfo in topicData and hands it to the
 * fragment. If the task built its own TopicInfo, the activity adopts it and reruns initViews.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.fragment.TopicDetailFragment;
import com.ralrazo.scenelib.model.HotInfo;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.TopicInfo;

/**
 * 话题详情
 */
public class SceneTopicActivity extends BasePostSceneActivity {
    /**
     * Null when the intent carries no topic. In that case the fragment and back button stay
     * unwired until the task supplies one.
     */
    private TopicInfo topicInfo;
    private TopicDetailFragment topicFragment;
    /**
     * Assigned only after a successful load. Once it is non-null, openGallery starts no further
     * task.
     */
    private HotInfo topicData;
    private boolean showHistory;
    private String actionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.submitEvent(this, 180401);
        topicInfo = IntentHelper.fromIntent(getIntent(), TopicInfo.class);
        actionUrl = getIntent().getStringExtra("ActionUrl");
        showHistory = getIntent().getBooleanExtra("PARAM_SHOW_HISTORY", false);
        setContentView(R.layout.scene_activity_topic_detail);
        initViews();
    }


    private void initViews() {
        setupPastTitle();
        if(topicInfo != null) {
            topicFragment = (TopicDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_topic_grid);
            findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void setupPastTitle() {
        final View pastAt = findViewById(R.id.topic_past_title);
        // The past-topics entry is visible only when the caller passed PARAM_SHOW_HISTORY = true.
        // Its click opens TopicHistoryActivity.
        pastAt.setVisibility(showHistory ? View.VISIBLE : View.GONE);

        pastAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mTopicHistoryIntent = new Intent(sceneContext, TopicHistoryActivity.class);
                startActivity(mTopicHistoryIntent);
            }
        });
    }


    /**
     * Returns the current topic, which is still null until a task succeeds if none came with the
     * intent.
     */
    public TopicInfo chooseImageSource() {
        return topicInfo;
    }

    public void openGallery() {
        // topicData is set only in onPostExecute, so calls made while a task is still running each
        // start another task.
        if (topicData == null)
            new SaveTopicTask().execute();
    }

    private class SaveTopicTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Created only when the activity has no topic. Otherwise it stays null, and null is what
         * loadTopicDetail receives.
         */
        private TopicInfo topic = null;
        private HotInfo data = null;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so topicInfo is read here before the background
            // work starts.
            data = new HotInfo();
            if (topicInfo == null) {
                topic = new TopicInfo();
            }
        }

        protected Integer saveTopic(Void... params) {
            try {
                return SceneRepository.getInstance().loadTopicDetail(sceneContext, data, topic, actionUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 0 is the success code, so an exception here returns a non-zero code and onSaveResult
            // leaves the current state untouched.
            return -1;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the main thread. It must not touch views, which is why the result is
            // applied in onPostExecute.
            return saveTopic(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // onPostExecute runs on the UI thread, so the views and the fragment can be updated
            // here.
            onSaveResult(integer);
        }

        protected void onSaveResult(Integer result) {
            try {
                if (result == 0) {
                    // A non-null topic means the activity had none. Adopting it and rerunning
                    // initViews is what assigns topicFragment and the back listener in that case.
                    if(topic!=null){
                        topicInfo = topic;
                        initViews();
                    }
                    topicData = data;
                    // topicFragment was assigned either by the first initViews or by the rerun
                    // just above.
                    topicFragment.setHotInfo(topicData);
                    topicFragment.getCurrentAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

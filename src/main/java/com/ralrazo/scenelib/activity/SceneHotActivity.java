/*
 * Shows the hot list. It reports an analytics event, finds the hot list fragment, and then starts
 * LoadHotTask. That task fills a fresh HotInfo through SceneRepository on a worker thread and
 * hands it to the fragment when the result code is 0. The fragment lookup in initViews comes
 * before the task starts, so the field is set when the task's result is shown.
 */
package com.ralrazo.scenelib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.fragment.HotListFragment;
import com.ralrazo.scenelib.model.HotInfo;

public class SceneHotActivity extends BaseSceneActivity {
    private HotInfo hotInfo;
    private HotListFragment hotListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.submitEvent(this, 130203);
        setContentView(R.layout.scene_activity_hot_list);
        initViews();
        new LoadHotTask().execute(new Void[0]);
    }

    private void initViews() {
        hotListFragment = (HotListFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_hot_list);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * onPreExecute replaces hotInfo on the UI thread before fetchHot fills it on the worker
     * thread.
     */
    private class LoadHotTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchHot((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showHot((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            hotInfo = new HotInfo();
        }

        protected Integer fetchHot(Void... params) {
            return SceneRepository.getInstance().getHotInfo(sceneContext, hotInfo);
        }

        protected void showHot(Integer ret) {
            // A nonzero code leaves the fragment untouched, and no error is shown.
            if (ret.intValue() == 0) {
                hotListFragment.setHotInfo(hotInfo);
            }
        }
    }

}

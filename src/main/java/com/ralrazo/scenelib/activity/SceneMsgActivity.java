/*
 * Screen for the user's messages. It hosts a message fragment for all kinds and turns the
 * fragment's load status into a loading view and a hint text, then clears the unread count once a
 * load finishes.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.fragment.SceneMsgFragment;
import com.ralrazo.scenelib.util.TimeFormatter;

/**
 * 我的消息：别人对我的照片的评论、赞与系统消息（SceneMsgFragment，全部类型）。
 */
public class SceneMsgActivity extends BaseSceneActivity implements SceneMsgFragment.StatusListener {

    private View loadingView;
    private TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_msg);
        loadingView = findViewById(R.id.loading_layout);
        hintText = (TextView) findViewById(R.id.tvNoData);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a first create. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_msg, SceneMsgFragment.newInstance(MsgKind.MsgType.all))
                    .commit();
        }
    }

    /**
     * 0 开始读取，1 有消息，2 没有消息，3 读取失败。读完后未读数清零。
     */
    @Override
    public void onStatusChanged(int status) {
        // The spinner shows only for status 0; statuses 2 and 3 share one hint view with different
        // text.
        loadingView.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 2:
                hintText.setText(R.string.scene_no_msg);
                hintText.setVisibility(View.VISIBLE);
                break;
            case 3:
                hintText.setText(R.string.scene_get_data_error);
                hintText.setVisibility(View.VISIBLE);
                break;
            default:
                hintText.setVisibility(View.GONE);
                break;
        }
        // Only a finished load, with or without messages, resets the count; a failure leaves it.
        // The broadcast lets other screens refresh their badge.
        if (status == 1 || status == 2) {
            TimeFormatter.getInstance().setMessageCount(0);
            sendBroadcast(new android.content.Intent("com.ralrazo.scene.refresh.msgcnt"));
        }
    }
}

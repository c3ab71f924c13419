/*
 * Hosts one video player that the constructor inflates from its layout and sets to loop with touch
 * handling turned off.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalneno.videopaper.sdk.R;

/**
 * 单个视频播放视图。
 */
public class SingleVideoDetailView extends RelativeLayout implements VideoPlayerView.OnLoadListener {
    VideoPlayerView player;

    public SingleVideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_single_detail, this);
        player = (VideoPlayerView) findViewById(R.id.view_video_player);
        player.setHandleTouch(false);
        player.setLooping(true);
        // Registers this view for load and size callbacks, but all three handlers below are empty,
        // so those events have no effect here.
        player.setOnLoadListener(this);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onSizeChanged(int videoWidth, int videoHeight) {

    }
}

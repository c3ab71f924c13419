/*
 * Full-screen avatar viewer. start() passes the image URL in the "url" extra, and onCreate loads
 * that URL into ivPicture through ImageLoader, showing the default avatar until the load
 * completes. onGlobalLayout holds a one-time resize of imageLayout. It fits the image to the
 * screen width using the bitmap and aspectRatio fields, and clamps the height when the result
 * would be too tall.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.utils.image.ImageLoader;

public class UserAvatarActivity extends UIBaseAty implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private String url;
    private Bitmap bitmap;
    private ImageView avatarView;
    private ViewGroup imageLayout;
    private float aspectRatio;

    /**
     * The URL is the only input this screen reads; it goes into the "url" extra.
     */
    public static void start(Context context,String url){
        Intent intent =new Intent(context,UserAvatarActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.scene_activity_avatar_prepare);
        findViewById(R.id.btnBack).setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        avatarView = (ImageView) findViewById(R.id.ivPicture);
        imageLayout = (ViewGroup) findViewById(R.id.imageLayout);
        // The placeholder is shown in avatarView until the URL has loaded.
        ImageLoader.with(getApplicationContext()).placeholder(R.drawable.scene_default_avater).load(url).into(avatarView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        try{
            // The listener is removed first so the resize runs only once. The NoSuchMethodError
            // fallback covers platforms older than API 16, which lack this method.
            avatarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }catch (NoSuchMethodError e){
            e.printStackTrace();
            avatarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        avatarView.getDrawable();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // h is the screen height capped at the bitmap's height.
        int h=dm.heightPixels;
        if(h>bitmap.getHeight())
            h=bitmap.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            params.width = dm.widthPixels;
            // Example: width 1080 with ratio 1.0 gives 1080. If h is 800, the height becomes 800,
            // the width becomes 800 / 1.0 = 800, and the image sits above rlBottom instead of
            // being centred.
            params.height = (int) (imageLayout.getWidth() * aspectRatio);
            if (params.height <=h) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            } else {
                params.height = h;
                params.width = (int) (params.height / aspectRatio);
                params.addRule(RelativeLayout.ABOVE, R.id.rlBottom);
            }
        imageLayout.setLayoutParams(params);
    }


}

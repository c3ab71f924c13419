/*
 * Shows a scene photo saved on the device before it is posted, and picks a horizontal or portrait
 * layout by comparing the photo's aspect ratio with the screen's. onCreate decodes the JPEG named
 * by the "guid" extra from the scene directory. If decoding fails it shows a toast and finishes;
 * otherwise it registers a global-layout listener. onGlobalLayout then sizes imageLayout using the
 * aspectRatio and horizontal fields that onCreate set. The bitmap field is used from decoding
 * through display until it is recycled in onDestroy. The on-screen back button returns
 * RESULT_CANCELED, while the hardware back key returns RESULT_OK.
 */
package com.ralrazo.scenelib.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

import java.io.File;

public class ScenePostPrepareActivity extends BaseSceneActivity implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private String guid;
    private File imageFile;
    private Bitmap bitmap;
    private ImageView pictureView;
    private ViewGroup imageLayout;
    private ViewGroup bottomLayout;
    /**
     * Height divided by width of the decoded bitmap. onGlobalLayout multiplies a width by it to
     * get a height, and divides a height by it to get a width.
     */
    private float aspectRatio;
    /**
     * Set in onCreate and read in onGlobalLayout to choose between the centred-or-clamped branch
     * and the portrait branch.
     */
    private boolean horizontal = false;
    public static boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guid = getIntent().getStringExtra("guid");
        // The path is the scene directory plus guid + ".jpg". A missing extra turns into the name
        // "null.jpg", which then fails to decode.
        imageFile = new File(CalendarApp.getSceneDir(sceneContext), guid + ".jpg");
        bitmap = decodeBitmap(imageFile.getAbsolutePath());
        // Returning here skips setContentView and every step below, all of which need the bitmap.
        if (bitmap == null) {
            Toast.makeText(sceneContext, R.string.scene_img_error,Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 4000x3000 photo gives wh = 1.33 and a 1080x1920 screen gives sh = 0.5625, so
        // the horizontal layout is used.
        float wh=(float)bitmap.getWidth()/(float)bitmap.getHeight();
        float sh=(float)dm.widthPixels/(float)dm.heightPixels;
        //如果图片宽高比大于屏幕，横向模式
        if (wh>sh){
            setContentView(R.layout.scene_activity_post_prepare_horizantal);
            horizontal= true;
        }else{
            setContentView(R.layout.scene_activity_post_prepare_portrait);
            horizontal= false;
        }
        pictureView = (ImageView) findViewById(R.id.ivPicture);
        imageLayout = (ViewGroup) findViewById(R.id.imageLayout);
        bottomLayout = (ViewGroup) findViewById(R.id.rlBottom);
        findViewById(R.id.btnBack).setOnClickListener(this);
        pictureView.setImageBitmap(bitmap);
        // Example: a 4000x3000 photo gives 3000 / 4000 = 0.75.
        aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        // Sizing is deferred to the first layout pass, because imageLayout.getWidth() is still 0
        // before the view has been measured.
        pictureView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        CityWeatherInfo weatherInfo=new CityWeatherInfo();
        CalendarController.getInstance(sceneContext).getCityWeatherManager().loadCityWeather(sceneContext,CalendarController.getInstance(sceneContext).getCurrentCity().getId(),weatherInfo);
    }

    /**
     * Returns null when BitmapFactory cannot decode the file, and also when decoding throws.
     * onCreate treats null as fatal.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                Analytics.submitEvent(v.getContext(), 188897);
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    @TargetApi(16)
    public void onGlobalLayout() {
        try{
            // The listener is removed before anything else so the resize runs once, and the layout
            // pass that setLayoutParams triggers does not resize again.
            // removeOnGlobalLayoutListener exists from API 16; on older platforms the
            // NoSuchMethodError falls back to the deprecated method.
            pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }catch (NoSuchMethodError e){
            e.printStackTrace();
            pictureView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // h is the screen height capped at the bitmap's own height, so the image is never
        // stretched taller than its pixel height.
        int h=dm.heightPixels;
        if(h>bitmap.getHeight())
            h=bitmap.getHeight();
        if(horizontal) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            params.width = dm.widthPixels;
            // Example: width 1080 with ratio 0.75 gives 810. If 810 <= h the image is centred;
            // otherwise the height is clamped to h, the width becomes h / 0.75, and the image is
            // placed above the bottom bar.
            params.height = (int) (imageLayout.getWidth() * aspectRatio);
            if (params.height <=h) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            } else {
                params.height = h;
                params.width = (int) (params.height / aspectRatio);
                params.addRule(RelativeLayout.ABOVE, R.id.rlBottom);
            }
            imageLayout.setLayoutParams(params);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            // Example: a 1500x3000 image has ratio 2.0. On a 1080x1920 screen h = min(1920, 3000)
            // = 1920, so the width is 960.
            params.height = h;
            params.width = (int)(params.height / aspectRatio);
            imageLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onCreate finished early because decoding failed, bitmap is null and the resulting
        // exception is caught here.
        try{
            bitmap.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the key. This path reports RESULT_OK, unlike btnBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}

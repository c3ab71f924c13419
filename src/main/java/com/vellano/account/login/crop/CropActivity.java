/*
 * Shows a picked image inside a CropImageView with a HightlightView overlay; on confirm, it asks
 * the crop view to save the cropped image and returns RESULT_OK to the caller. The image named by
 * the "CUSTOM_URI" extra is decoded by loadBitmap, either through the content resolver or from a
 * file path, at half resolution when it is much larger than the screen. The result is kept in the
 * public static sourceBitmap. If decoding fails, the activity finishes at once without setting a
 * result.
 */
package com.vellano.account.login.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solvelia.account.R;
import com.dalneno.common.util.NetworkUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 裁剪图片
 */
public class CropActivity extends Activity {
    private CropImageView cropView;
    /**
     * Both ratios are 1.3: an image dimension more than 1.3 times the matching screen dimension
     * triggers half-size sampling in loadBitmap.
     */
    private final float ratioHeight = 1.3F;
    private final float ratioWidth = 1.3F;
    /**
     * Static, so it is shared by all instances and replaced each time onCreate runs.
     */
    public static Bitmap sourceBitmap;
    private int imageWidth;
    private int imageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);

        Bundle bundle = getIntent().getExtras();
        Uri uri = bundle.getParcelable("CUSTOM_URI");

        sourceBitmap = loadBitmap(uri.toString());
        if (sourceBitmap == null) {
            finish();
            return;
        }

        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        cropView = (CropImageView) findViewById(R.id.content_pannel);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(sourceBitmap);
        // The image view and the highlight overlay are both sized to the full decoded bitmap.
        imageView.setLayoutParams(new CropImageView.CropLayoutParams(imageWidth, imageHeight));
        cropView.setImageView(imageView, imageWidth, imageHeight);
        cropView.addView(imageView);

        HightlightView hightlightView = new HightlightView(this);
        hightlightView.setLayoutParams(new CropImageView.CropLayoutParams(imageWidth, imageHeight));
        cropView.setHightlightView(hightlightView);
        cropView.addView(hightlightView);
        NetworkUtils.bindView(hightlightView);
        findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves RESULT_CANCELED, which UserInfoActivity
                // ignores.
                finish();
            }
        });

        findViewById(R.id.top_pannel_confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The save completes before setResult and finish, so the caller's result handling
                // runs after the cropped image has been written out.
                cropView.saveCroppedImage();
                CropActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap loadBitmap(String paramString) {
        Bitmap localBitmap = null;
        if (paramString == null) {
            return localBitmap;
        }
        try {
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            // The first pass only reads the dimensions into outWidth and outHeight; it consumes
            // its stream, so a second stream is opened for the real decode.
            localOptions.inJustDecodeBounds = true;
            Object localObject;
            if (paramString.indexOf("content://") != -1) {
                ContentResolver localContentResolver = getContentResolver();
                BitmapFactory.decodeStream(localContentResolver.openInputStream(Uri.parse(paramString)), null, localOptions);
                localObject = localContentResolver.openInputStream(Uri.parse(paramString));
            } else {
                if (paramString.indexOf("file:/") != -1) {
                    paramString = paramString.substring(paramString.indexOf(":/") + 1);
                }
                BitmapFactory.decodeStream(new FileInputStream(paramString), null, localOptions);
                localObject = new FileInputStream(paramString);
            }
            localOptions.inJustDecodeBounds = false;
            localOptions.inSampleSize = 1;

            // screenSize[0] is compared with the image width and screenSize[1] with the image
            // height.
            int[] screenSize = NetworkUtils.getScreenSize(this);
            int screeWidth = screenSize[0];
            int killWidth = screenSize[1];
            // 图片超出屏幕1.3倍时按一半采样
            if ((localOptions.outWidth != -1) && (localOptions.outHeight != -1)) {
                // On a 1080x1920 screen, a 4000x3000 landscape image has height 3000 > 1920*1.3 =
                // 2496, so it is halved; a 3000x4000 portrait image has width 3000 > 1080*1.3 =
                // 1404, so it is halved to 1500x2000. Square images take the width check.
                if (localOptions.outWidth > localOptions.outHeight) {
                    if ((localOptions.outHeight > killWidth * ratioHeight)) {
                        localOptions.inSampleSize = 2;
                    }
                } else if (localOptions.outWidth > screeWidth * ratioWidth)
                    localOptions.inSampleSize = 2;
            }

            localBitmap = BitmapFactory.decodeStream((InputStream) localObject, null, localOptions);
        } catch (Exception localException) {
            // Any failure is logged and null is returned, which makes onCreate finish.
            Log.e("getSrcBitmap", localException.toString());
        }
        return localBitmap;
    }
}

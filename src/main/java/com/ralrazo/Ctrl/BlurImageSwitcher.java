/*
 * Cross-fades from one bitmap to the next over 500 ms, drawing the new bitmap at full opacity with
 * the old one on top at falling alpha. setCurrentBitmap moves the current bitmap to previous and
 * records the start time. onDraw derives the alpha from the elapsed time and invalidates itself
 * each frame until the fade ends.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BlurImageSwitcher extends View {
    //当前正在绘制的一张bitmap
    protected Bitmap currentBitmap;
    //渐隐中的上一张bitmap
    protected Bitmap previousBitmap;
    //绘制区域
    private RectF bounds;
    private int alpha = 255;
    private boolean fading = false;
    private long fadeStartTime = 0;
    Paint paint;

    public BlurImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BlurImageSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setAlphaBlur(int intensity) {
        alpha = intensity;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, and the first bitmap set has no predecessor, so it appears
        // without a fade.
        if (bitmap != null) {
            if (currentBitmap != null) {
                previousBitmap = currentBitmap;
                fading = true;
                fadeStartTime = System.currentTimeMillis();
            }
            currentBitmap = bitmap;
            invalidate();
        }
    }

    private void initPaint() {
        paint = new Paint();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The draw rectangle is created at the first draw with a non-zero size and kept afterward;
        // each bitmap is scaled to fill it.
        if (bounds == null && getWidth() != 0 && getHeight() != 0)
            bounds = new RectF(0, 0, getWidth(), getHeight());
        if (currentBitmap != null && !currentBitmap.isRecycled() && bounds != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(currentBitmap, null, bounds, paint);
        }
        if (fading && previousBitmap != null && !previousBitmap.isRecycled() && bounds != null) {
            // Alpha falls linearly from 255 to 0 over 500 ms. Example: 250 ms after the switch
            // gives (1 - 0.5) * 255 = 127.
            int fade = (int) ((1 - (System.currentTimeMillis() - fadeStartTime) / 500.0f) * 255);
            if (fade < 0) {
                fading = false;
                // Once the fade has run out, the old bitmap is dropped, which ends the redraw
                // loop.
                previousBitmap = null;
            }else{
                paint.setAlpha(fade);
                canvas.drawBitmap(previousBitmap, null, bounds, paint);
                invalidate();
            }
        }
    }
}

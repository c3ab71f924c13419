/*
 * Draws a circular progress ring with a centred percentage label and an optional image. Colours,
 * ring width, text size, max, progress and image come from RoundProgressBar styled attributes,
 * with fallbacks when an attribute is absent. onMeasure caches the measured width, and onDraw uses
 * that one value for both axes, so the ring fits a square as wide as the view. setProgress stores
 * the value and schedules a redraw, while setMax only changes the divisor used on the next draw.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.corelib.util.DisplayUtil;
import com.dalneno.videopaper.sdk.R;

/**
 * 圆环进度条
 */
public class CirclePercentView extends View {

    /**
     * Shared by every drawing pass; onDraw switches it between STROKE for the arcs and FILL for
     * the text, so each pass must reset style, width and colour before use.
     */
    private Paint paint;

    // 圆环的颜色
    private int roundColor;
    // 圆环进度的颜色
    private int roundProgressColor;
    // 中间进度百分比的字符串的颜色
    private int textColor;
    // 中间进度百分比的字符串的字体
    private int textSize;
    // 圆环的宽度
    private int roundWidth;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    // 中间的圆形图像
    Bitmap bitmap = null;
    // 中间的圆形图像ID
    private int imageResId;
    /**
     * Cached in onMeasure and used by onDraw as both the width and the height of the drawing
     * square.
     */
    private int measuredWidth;

    public int getProgress() {
        return progress;
    }

    /**
     * 更新progress的值
     *
     * @param progr progr
     */
    public void setProgress(int progr) {
        progress = progr;
        // postInvalidate queues a redraw from any thread, so progress can be pushed from a worker
        // thread.
        postInvalidate();
    }

    public CirclePercentView(Context context) {
        this(context, null);
        // Assigned after the chained constructor returns; onDraw reads it to convert 1dp to
        // pixels.
        this.context = context;
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    private Context context;

    public CirclePercentView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
                0xFF888888);
        roundProgressColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_roundProgressColor,
                Color.parseColor("#fd3967"));
        // getDimension returns pixels, so the fallbacks are 20px and 40px, not dp.
        roundWidth = (int) mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 20);
        textSize = (int) mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 40);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
                0xFFFF0000);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress, 0);

        imageResId = mTypedArray.getResourceId(R.styleable.RoundProgressBar_image, 0);
        // A resource id of 0 means the attribute was absent; the image is decoded once here and
        // reused on every draw.
        if (imageResId != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    imageResId);
        }
        // The TypedArray must be recycled only after all attributes have been read.
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
    }

    public int getMax() {
        return max;
    }

    /**
     * Does not redraw; max must stay non-zero because onDraw divides by it.
     */
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画最外层的大圆环
         */
        int centre = measuredWidth / 2; // 获取圆心的x坐标
        int radius = (measuredWidth / 2 - roundWidth / 2); // 圆环的半径

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(roundColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        int increaseSize = DisplayUtil.dip2px(context, 1f);
        // Insetting by half the stroke plus 1dp keeps the stroke inside the view; e.g. width
        // 200px, roundWidth 20px and 1dp = 2px give bounds 12..188 on both axes.
        RectF oval = new RectF(roundWidth / 2 + increaseSize, roundWidth / 2 + increaseSize,
                measuredWidth - roundWidth / 2 - increaseSize,
                measuredWidth - roundWidth / 2 - increaseSize); // 用于定义的圆弧的形状和大小的界限


        this.paint.setColor(roundColor); // 设置圆环的颜色
        canvas.drawArc(oval, -90, 360, false, this.paint); // 画完整的圆环
        /**
         * 画圆弧 ，画圆环的进度
         */

        this.paint.setColor(roundProgressColor); // 设置进度的颜色
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; the product is taken before
        // the integer division, e.g. progress 37 and max 120 give 13320 / 120 = 111 degrees.
        canvas.drawArc(oval, -90, 360 * progress / max, false, this.paint); // 根据进度画圆弧

        /**
         * 画圆形图片
         */
        if (bitmap != null) {
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(0, 0, measuredWidth, measuredWidth);
            // Drawn after the arcs and scaled to the full square, so the image covers them
            // wherever it is opaque.
            canvas.drawBitmap(bitmap, src, dst, this.paint);
        }

        /**
         * 测量进度百分比文字
         */
        int percent = (progress * 100) / max;
        String percentStr = percent + "%";

        this.paint.setColor(textColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(textSize);
        // These settings stay on the shared paint; the next onDraw sets STROKE and roundWidth
        // again before the arcs.
        this.paint.setStrokeWidth(0);

        Rect rect = new Rect();
        this.paint.getTextBounds(percentStr, 0, percentStr.length(), rect);
        // Subtracting half the text width centres it horizontally; y is the baseline, so adding
        // half the text height lowers the text to sit around the centre.
        canvas.drawText(percentStr, centre - rect.width() / 2, centre + rect.height() / 2, this.paint);
    }

}

/*
 * Draws a circular progress indicator: a background ring, an optional centred percentage, and a
 * progress arc (stroked) or wedge (filled) whose sweep comes from getArcAngle. Colours, sizes,
 * max, the text flag, the draw mode and the animation duration come from the DetailAirBar styled
 * attributes, with defaults when an attribute is absent. setProgress sets the value directly and
 * redraws. setEnd instead resets progress to 0 and lets onDraw step it towards the target over
 * duration milliseconds, calling invalidate each frame and reporting each step to the progress
 * listener.
 */
package com.ralrazo.UI.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

public class DetailAirBar extends View {

    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;

    private AirBarProgressListener progressListener;
    private Paint paint;
    /**
     * Target for the timed animation; onDraw raises progress until it equals this value. It is set
     * only through setEnd.
     */
    private int endProgress;
    private int duration;

    /**
     * 0 draws a stroked arc plus percentage text, 1 draws a filled wedge with no text, and any
     * other value draws only the background ring.
     */
    private int drawMode;
    private boolean showText;
    /**
     * Time in milliseconds when the current animation began; 0 means not started, which lets the
     * first onDraw after setEnd record the start.
     */
    private long startTime = 0;

    public DetailAirBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs);
    }

    public DetailAirBar(Context context) {
        this(context, null);
    }

    public DetailAirBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DetailAirBar);
        // Attributes are read by index into the styleable array, so these indices must match the
        // attribute order declared for DetailAirBar; each default applies when the layout leaves
        // that attribute out.
        this.circleColor = typedArray.getColor(1, Color.RED);
        this.circleProgressColor = typedArray.getColor(2, Color.GREEN);
        this.textColor = typedArray.getColor(5, Color.GREEN);
        this.textSize = typedArray.getDimension(7, 15);
        this.roundWidth = typedArray.getDimension(3, 5);
        this.max = typedArray.getInteger(0, 100);
        this.showText = typedArray.getBoolean(6, true);
        this.drawMode = typedArray.getInt(4, 0);
        this.duration = typedArray.getInt(8, 1000);
        // Recycling returns the TypedArray to a shared pool, so every value must be read before
        // this call.
        typedArray.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int centerX = getWidth() / 2;
        // Both centre coordinates use half the width, so the ring fits a square of side getWidth()
        // at the top-left. The radius is pulled in by half the stroke so the stroke stays inside:
        // width 200 and roundWidth 10 give radius 95, with the stroke spanning 90 to 100 from the
        // centre.
        int radius = (int) (centerX - roundWidth / 2);

        this.paint.setColor(this.circleColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.roundWidth);
        this.paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerX, radius, paint);

        // Stroke width 0 with FILL draws the text as solid glyphs rather than outlines.
        this.paint.setStrokeWidth(0);
        this.paint.setColor(this.textColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(this.textSize);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Integer percentage of max, truncated: progress 37 with max 150 gives 24.67, so 24.
        int percent = (int) (((float) this.progress / (float) this.max) * 100);
        float textWidth = paint.measureText(percent + "%");
        // Text appears only in mode 0 and is hidden at 0%, so an empty bar shows no label.
        if (this.showText && 0 != percent && this.drawMode == 0) {
            // Horizontally centred by the measured width; adding half the text size to the centre
            // lowers the baseline so the glyphs sit roughly around the centre.
            canvas.drawText(percent + "%", centerX - textWidth / 2, centerX + this.textSize / 2, this.paint);
        }

        this.paint.setStrokeWidth(this.roundWidth);
        this.paint.setColor(this.circleProgressColor);

        RectF oval = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
        int arcAngle = this.getArcAngle(progress);
        switch (this.drawMode) {
            case 0:
                this.paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at -90 degrees, the top of the circle, and runs clockwise;
                // useCenter false draws only the arc.
                canvas.drawArc(oval, -90, arcAngle, false, this.paint);
                break;
            case 1:
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (arcAngle != 0) {
                    // useCenter true closes the arc through the centre into a pie wedge; a zero
                    // sweep is skipped.
                    canvas.drawArc(oval, -90, arcAngle, true, this.paint);
                }
                break;
            default:
                break;
        }
        // The start time is taken on the first frame after setEnd, when progress and startTime are
        // both 0. Later frames keep it even while the computed progress is still 0.
        if (progress == 0 && this.endProgress > 0 && startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Animate towards the end value over the configured duration
        if (this.progress < this.endProgress) {
            // Linear in elapsed time: endProgress 400, duration 1000 and 250 ms elapsed give 100.
            // This path does not apply the max clamp that setProgress uses.
            this.progress = (int) (this.endProgress * ((float) (System.currentTimeMillis() - startTime) / duration));
            if (this.progress > this.endProgress) {
                this.progress = this.endProgress;
            }
            if (null != this.progressListener) {
                this.progressListener.onProgress(this.progress);
            }
            // Requests another frame, so the loop continues until progress reaches endProgress.
            invalidate();
        } 

    }

    // Piecewise mapping of the progress value to a sweep angle
    private int getArcAngle(int progress) {
        // Maps progress 0 to 500 onto 0 to 360 degrees in three slopes: 100 gives 120, 250 gives
        // (200+250)*3/5 = 270, and 500 gives 1200*3/10 = 360. The pieces meet up to integer
        // rounding (199 gives 238 and 200 gives 240; 299 gives 299 and 300 gives 300). Values
        // above 500 give more than 360.
        int arcAngle;
        if (progress < 200) {
            arcAngle = progress * 6 / 5;
        } else if (progress < 300) {
            arcAngle = (200 + progress) * 3 / 5;
        } else {
            arcAngle = (700 + progress) * 3 / 10;
        }
        return arcAngle;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Negative values throw and values above max are clamped to max. postInvalidate allows
        // this to be called off the UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (progress <= this.max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setEnd(int endProgress) {
        this.endProgress = endProgress;
        // Restarting from zero with startTime 0 makes the next onDraw record a fresh start time
        // and replay the animation.
        this.progress = 0;
        this.startTime = 0;
    }

    /**
     * Duration in milliseconds, used as the divisor in onDraw's animation step.
     */
    public void setTime(int duration) {
        this.duration = duration;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public interface AirBarProgressListener {
        /**
         * Called from onDraw with each animated progress step.
         */
        public void onProgress(int progress);
    }

    public void setProgressListener(AirBarProgressListener progressListener) {
        this.progressListener = progressListener;
    }

}

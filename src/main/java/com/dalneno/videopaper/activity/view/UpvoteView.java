/*
 * Draws a like button that toggles between an unselected and a selected icon, with a burst
 * animation on the way to the selected state. A click from the unliked state switches to the
 * in-progress state and starts two animator chains: a ring that widens and thins to nothing
 * followed by the selected icon growing in, and six dots that travel outward and then shrink away.
 * The animators write into shared fields that onDraw reads, and the end of the icon animation sets
 * the liked state. All sizes come from the view width, computed on layout just before the reset
 * that seeds the animation values.
 */
package com.dalneno.videopaper.activity.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.dalneno.videopaper.sdk.R;

/**
 * 点赞按钮
 */
public class UpvoteView extends View implements View.OnClickListener {

    public UpvoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    enum State {
        UPVOTE,         //点赞
        UPVOTING,       //点赞中
        UNUPVOTE        //未点赞
    }

    State state = State.UNUPVOTE;
    Paint paint;
    int activeColor = Color.parseColor("#FD4666");

    // Ring properties
    Bitmap selectedBitmap;
    Bitmap unselectedBitmap;
    int bigRadius;
    int smallRadius;
    /**
     * These initializers read sizes that are still zero, so the ring and dot values stay zero
     * until onLayout measures the width and resets them.
     */
    int ringRadius = bigRadius;
    int ringStrokeWidth = smallRadius;

    // Dot properties
    int dotRadius;
    int dotOrbit = bigRadius - dotRadius;
    int dotCenterY = dotOrbit;
    float currentDotRadius = dotRadius;
    /**
     * onDraw finds the angle step by integer division of 360, so a count that does not divide 360
     * leaves an uneven gap.
     */
    int dotCount = 6;
    int dotDistance;

    // Icon properties
    int burstSize = 0;
    int iconSize;


    @Override
    public void onClick(View v) {
        // Clicks during the animation are dropped; from the liked state a click returns to unliked
        // at once, with no animation.
        if (state != State.UPVOTING) {
            if (state == State.UNUPVOTE) {
                state = State.UPVOTING;
                animateUpvote();
            } else {
                state = State.UNUPVOTE;
                invalidate();
            }
        }
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FD4666"));

        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_video_like_selected);
        unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_video_like_unselect);
        setOnClickListener(this);

    }

    public void setState(State state) {
        this.state = state;
        invalidate();
    }

    public void animateUpvote() {
        resetAnimationValues();
        // Counts from 1 to 0, so shrink rises from 0 to smallRadius: the stroke thins to 0 while
        // the radius grows by half of shrink. With width 100 (bigRadius 25, smallRadius 20), the
        // midpoint gives stroke 10 and radius 30, and the end gives stroke 0 and radius 35.
        ValueAnimator ringAnimator = ValueAnimator.ofFloat(1f, 0f);
        // This listener never calls invalidate; the dot animators started alongside it trigger the
        // redraws.
        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float shrink = (1 - (float) animation.getAnimatedValue()) * smallRadius;
                ringStrokeWidth = (int) (smallRadius - shrink);
                ringRadius = (int) (shrink / 2 + bigRadius);
                Log.i("llbeing", "onAnimationUpdate:" +ringStrokeWidth + "," + ringRadius);
            }
        });

      ValueAnimator checkmarkAnimator = ValueAnimator.ofFloat(0f, 1f);
      // The overshoot lets burstSize pass iconSize briefly before it settles there, so the icon
      // pops larger and then eases back.
      checkmarkAnimator.setInterpolator(new OvershootInterpolator());
      checkmarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burstSize = (int) ((iconSize) * (float) animation.getAnimatedValue());
                invalidate();
            }
        });

        checkmarkAnimator.setDuration(400);
       checkmarkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of the icon growth leaves UPVOTING, which reopens clicks and
                // switches onDraw to the static selected bitmap.
                state = State.UPVOTE;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The icon starts growing only once the ring animation has finished.
        animatorSet.playSequentially(ringAnimator, checkmarkAnimator);
        animatorSet.start();

        ValueAnimator dotsAnimator = ValueAnimator.ofFloat(0f, 1f);
        dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // dotCenterY is measured from the top of the rotated canvas, so lowering it from
                // dotOrbit by up to dotDistance carries each dot outward from the center; with
                // width 100 it goes from 20 to 0.
                dotCenterY = (int) (dotOrbit - (float) animation.getAnimatedValue() * dotDistance);
                invalidate();
            }
        });

        ValueAnimator dotsAnimatorRadius = ValueAnimator.ofFloat(1f, 0f);
        dotsAnimatorRadius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentDotRadius = dotRadius * ((float) animation.getAnimatedValue());
                invalidate();
            }
        });
        AnimatorSet animatorSetDots = new AnimatorSet();
        // The dots finish travelling before they shrink from dotRadius to nothing; this chain runs
        // alongside the ring-and-icon chain.
        animatorSetDots.playSequentially(dotsAnimator, dotsAnimatorRadius);
        animatorSetDots.start();
    }

    /**
     * Relies on measureSizes having run first, because every value set here is derived from the
     * measured radii.
     */
    private void resetAnimationValues() {
        ringRadius = bigRadius;
        ringStrokeWidth = smallRadius;

        dotOrbit = bigRadius - dotRadius;
        dotCenterY = dotOrbit;
        currentDotRadius = dotRadius;

        burstSize = 0;
    }

    /**
     * Every size scales from the width: for width 100, centerX 50 gives bigRadius 25, smallRadius
     * 20, dotRadius 5, dotOrbit 20, dotDistance 20 and iconSize 80.
     */
    private void measureSizes() {
        int width = getWidth();
        int centerX = width / 2;

        //大的圆的半径
        bigRadius = (int) (centerX * 0.5f);

        //小的圆的半径
        smallRadius = (int) (centerX * 0.4f);
        //点的半径
        dotRadius = (int) ((float) width / 20);
        //点的圆心坐标
        dotOrbit = bigRadius - dotRadius;
        //点移动的距离
        dotDistance = smallRadius;
        //图标大小
        iconSize = (int) (getWidth() * 0.8);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are recomputed only when the bounds change, and the reset right after keeps the
        // idle ring and dot values in step with them.
        if (changed) {
            measureSizes();
            resetAnimationValues();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width also sets vertical positions, so the drawing assumes a square view.
        int centerX = getWidth() / 2;

        if (state == State.UNUPVOTE) {
            Rect src = new Rect(0, 0, unselectedBitmap.getWidth(), unselectedBitmap.getHeight());
            // Centers an iconSize square; before the first layout iconSize is 0 and the bitmap
            // lands in an empty rectangle.
            Rect dst = new Rect((getWidth() - iconSize) / 2, (getWidth() - iconSize)
                    / 2, (getWidth() - iconSize) / 2 + iconSize, (getWidth() - iconSize) / 2 + iconSize);
            canvas.drawBitmap(unselectedBitmap, src, dst, paint);
        } else if (state == State.UPVOTE) {   //绘制点赞状态
            Rect src = new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight());
            Rect dst = new Rect((getWidth() - iconSize) / 2, (getWidth() - iconSize)
                    / 2, (getWidth() - iconSize) / 2 + iconSize, (getWidth() - iconSize) / 2 + iconSize);
            canvas.drawBitmap(selectedBitmap, src, dst, paint);

        } else if (state == State.UPVOTING) {  //点赞中

            //绘制一个空心大圆
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringStrokeWidth);
            // A stroke width of 0 would paint a one-pixel hairline instead of nothing, so the
            // fully thinned ring is skipped.
            if (ringStrokeWidth != 0) {
                canvas.drawCircle(centerX, centerX, ringRadius, paint);
            }

            //绘制六个实心圆点，先旋转半个间隔角，之后每次旋转一个间隔角再画一个圆，绕一圈，也就画了六个圆
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            canvas.save();
            for (int i = 0; i < dotCount; i++) {
                if (i == 0) {
                    // The first turn is half a step (30 degrees for six dots), then each full
                    // 60-degree step places the next dot, so no dot sits on the vertical axis.
                    canvas.rotate((360 / dotCount) / 2f, centerX, centerX);
                } else {
                    canvas.rotate((360 / dotCount), centerX, centerX);
                }
                canvas.drawCircle(getWidth() / 2, dotCenterY, currentDotRadius, paint);
            }
            canvas.restore();
            // burstSize stays 0 until the icon animator runs, so the growing icon appears only
            // after the ring is gone.
            if (burstSize > 0) {
                Rect src = new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight());
                // The square is sized by burstSize rather than iconSize, so the icon grows out
                // from the center.
                Rect dst = new Rect(centerX - burstSize / 2 , centerX - burstSize / 2, burstSize / 2 + centerX, centerX + burstSize / 2);
                canvas.drawBitmap(selectedBitmap, src, dst, paint);
            }
        }
    }
}

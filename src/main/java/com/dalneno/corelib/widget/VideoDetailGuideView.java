/*
 * Draws a tutorial overlay that dims the screen and, depending on `mode`, animates either a hand
 * swiping upward over a target image or two pulsing white circles, each above a centred tip
 * string. Nothing is painted until `setDoDraw(true)`. `setType` picks the mode, triggers the first
 * draw and schedules auto-hide after five seconds. The swipe mode is driven by an `AnimatorSet`
 * whose update listeners write `handTranslationY` and `handAlpha`. The circle mode is driven by a
 * self-sustaining loop: each `onDraw` posts a message, and the handler steps radii and alphas,
 * then invalidates. Any touch hides the view.
 */
package com.dalneno.corelib.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalneno.corelib.util.DisplayUtil;
import com.dalneno.videopaper.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailGuideView extends RelativeLayout {

    /**
     * Values passed to `setType`; `onDraw` compares `mode` against them to choose which guide to
     * paint, and any other value paints nothing but the background.
     */
    public static int MODE_UP_GUIDE = 0;
    public static int MODE_DOUBLE_CLICK = 1;
    private Paint overlayPaint;
    private Paint bitmapPaint;
    private int mode = MODE_UP_GUIDE;
    private Bitmap targetBitmap, handBitmap;
    private int targetX, targetY;
    private int handX, handY;
    /**
     * Master switch checked first in `onDraw`; it is false until a caller invokes
     * `setDoDraw(true)`, and `hideView` clears it again.
     */
    private boolean doDraw = false;

    /**
     * innerCircle
     */
    private boolean innerGrowing = true, outerGrowing = true;
    private int maxInnerRadius = 0;
    /**
     * Field initializers run after the `RelativeLayout` constructor has stored the context, so
     * `getContext()` is usable here; on a 1080 px wide screen this gives 90 px.
     */
    private int minInnerRadius = DisplayUtil.getScreenWidth(getContext()) / 12;
    private int innerRadius;

    /**
     * outerCircle
     */
    private int maxOuterRadius, minOuterRadius;
    private int outerRadius;

    /**
     * center
     */
    private int centerX, centerY;

    /**
     * Circle opacities in 0..255, paired with direction flags where false means fading out and
     * true means fading back in.
     */
    private int outerAlpha = 255, innerAlpha = 255;
    private boolean outerAlphaFading = false, innerAlphaFading = false;
    /**
     * Only message `what == 0` is handled. Each message advances the circle animation by one tick,
     * moving every radius by 2 px and every alpha by a fixed step, then requests a redraw.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Radii ping-pong between their min and max. For example, if 7dp is 21 px
                        // and min inner is 90, the inner radius climbs 90, 92 … 112, passing max
                        // 111, so it turns and falls back to 90.
                        if (innerGrowing)
                            innerRadius += 2;
                        else
                            innerRadius -= 2;
                        if (innerRadius >= maxInnerRadius)
                            innerGrowing = false;
                        else if (innerRadius <= minInnerRadius)
                            innerGrowing = true;
                        if (outerGrowing)
                            outerRadius += 2;
                        else
                            outerRadius -= 2;
                        if (outerRadius >= maxOuterRadius)
                            outerGrowing = false;
                        else if (outerRadius <= minOuterRadius)
                            outerGrowing = true;

                        // The outer ring fades 13 per tick: 255 drops below 0 after 20 ticks, is
                        // clamped to 0 and reverses. The inner circle steps by 10 and needs 26
                        // ticks, so the two fall out of phase.
                        if (!outerAlphaFading)
                            outerAlpha -= 13;
                        else
                            outerAlpha += 13;
                        if (outerAlpha <= 0) {
                            outerAlpha = 0;
                            outerAlphaFading = true;
                        } else if (outerAlpha >= 255) {
                            outerAlpha = 255;
                            outerAlphaFading = false;
                        }

                        if (!innerAlphaFading)
                            innerAlpha -= 10;
                        else
                            innerAlpha += 10;
                        if (innerAlpha <= 0) {
                            innerAlpha = 0;
                            innerAlphaFading = true;
                        } else if (innerAlpha >= 255) {
                            innerAlpha = 255;
                            innerAlphaFading = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The invalidate makes `onDraw` run again, which posts the next message; this
                    // keeps the circle animation going for as long as `doDraw` stays true.
                    invalidate();
                    break;
            }
        }

    };

    /**
     * hand Animation value
     */
    private float handTranslationY = 0, handAlpha = 1;

    public VideoDetailGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        if (overlayPaint == null) {
            overlayPaint = new Paint();
            overlayPaint.setAntiAlias(true);

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
        }
        // Translucent black used to dim everything beneath the guide.
        overlayPaint.setColor(Color.parseColor("#b2000000"));
    }

    public VideoDetailGuideView(Context context) {
        this(context, null);
    }

    public VideoDetailGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hideView(); // 触摸屏幕直接隐藏
        return true;
    }

    /**
     * 手势动画
     */
    AnimatorSet animatorSet;

    @Override
    protected void onDraw(Canvas canvas) {
        if (!doDraw)
            return;
        if (mode == MODE_UP_GUIDE) {
            try {
                if (targetBitmap == null)
                    targetBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_target)).getBitmap();
                if (handBitmap == null)
                    handBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_hand)).getBitmap();

                overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), overlayPaint);

                // While no animated value has arrived, the hand and target positions are computed
                // and the animation is started. Later frames reuse the stored positions.
                if (handTranslationY == 0) {
                    drawTip(canvas, getContext().getString(R.string.view_video_guide_up_more_tip));

                    // Places the hand's bottom edge at mid-screen, with its left edge a third of
                    // its width left of the centre line, using screen size rather than view size.
                    handX = DisplayUtil.getScreenWidth(getContext()) / 2 - (handBitmap.getWidth() / 3);
                    handY = DisplayUtil.getScreenHeight(getContext()) / 2 - handBitmap.getHeight();
                    drawHand(canvas);

                    targetX = handX + DisplayUtil.dp2px(getContext(), 4);
                    targetY = handY + DisplayUtil.dp2px(getContext(), 4);
                    drawTarget(canvas);

                    // Its alpha animator's listener invalidates on every frame, so redraws come
                    // from the animator from here on.
                    startAnimation();
                } else {
                    drawTip(canvas, getContext().getString(R.string.view_video_guide_up_more_tip));
                    drawHand(canvas);
                    drawTarget(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == MODE_DOUBLE_CLICK) {
            try {
                overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), overlayPaint);

                // One-time setup on the first circle frame. With `minInnerRadius` 90 and 7dp = 21
                // px: inner 90, outer 111 (its minimum), inner max 111, outer max 132.
                if (innerRadius == 0) {
                    innerRadius = minInnerRadius;
                    outerRadius = innerRadius + DisplayUtil.dp2px(getContext(), 7);
                    minOuterRadius = outerRadius;
                    maxInnerRadius = innerRadius + DisplayUtil.dp2px(getContext(), 7);
                    maxOuterRadius = outerRadius + DisplayUtil.dp2px(getContext(), 7);
                }

                centerX = DisplayUtil.getScreenWidth(getContext()) / 2;
                centerY = DisplayUtil.getScreenHeight(getContext()) / 2;

                drawTip(canvas, getContext().getString(R.string.view_video_guide_double_click_tip));
                // Both circles are centred maxOuterRadius above mid-screen, so the largest
                // circle never crosses the tip text.
                canvas.drawCircle(centerX, centerY - maxOuterRadius, outerRadius, createColorCirclePaint(outerAlpha));
                canvas.drawCircle(centerX, centerY - maxOuterRadius, innerRadius, createCirclePaint(innerAlpha));

                // When the outer ring has just faded to 0, the next tick is held back 800 ms,
                // giving a visible pause before it reappears. Otherwise the tick is posted at
                // once.
                if (outerAlpha <= 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessageDelayed(msg, 800);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Paint createCirclePaint(int alpha) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        return paint;
    }

    private Paint createColorCirclePaint(int alpha) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.white));
        paint.setAlpha(alpha);
        return paint;
    }

    /**
     * Draws the hand at its animated y, falling back to `handY` before the animator has reported a
     * value, with opacity from `handAlpha`.
     */
    private void drawHand(Canvas canvas) {
        try {
            bitmapPaint.setAlpha((int) (255 * handAlpha));
            canvas.drawBitmap(handBitmap, handX, handTranslationY == 0 ? handY : handTranslationY, bitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the target as a trail behind the rising hand. `offsetY` is how far the hand has
     * moved up. That many top rows of the bitmap are drawn ending at `targetY`. For example, after
     * 200 px of travel, source rows 0..200 fill `targetY-200..targetY`; at 0 travel nothing shows.
     */
    private void drawTarget(Canvas canvas) {
        try {
            bitmapPaint.setAlpha((int) (255 * handAlpha));
            int offsetY = (int) (handY - handTranslationY);
            int startY = targetY - offsetY;
            Rect rect1 = new Rect();
            rect1.left = 0;
            rect1.bottom = offsetY;
            rect1.right = targetBitmap.getWidth();
            Rect rect2 = new Rect();
            rect2.left = targetX;
            rect2.top = startY;
            rect2.bottom = targetY;
            rect2.right = targetX + targetBitmap.getWidth();
            canvas.drawBitmap(targetBitmap, rect1, rect2, bitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the tip in bold white 16dp text, centred horizontally, with its baseline 15dp below
     * screen middle so it sits under the hand or circles.
     */
    private void drawTip(Canvas canvas, String text) {
        try {
            Paint annotationPaint = new Paint();
            annotationPaint.setAntiAlias(true);
            annotationPaint.setStyle(Paint.Style.FILL);
            annotationPaint.setColor(Color.WHITE);
            annotationPaint.setFakeBoldText(true);
            annotationPaint.setTextAlign(Paint.Align.CENTER);
            annotationPaint.setTextSize(DisplayUtil.dp2px(getContext(), 16));
            canvas.drawText(text, DisplayUtil.getScreenWidth(getContext()) / 2, DisplayUtil.getScreenHeight(getContext()) / 2 + DisplayUtil.dp2px(getContext(), 15), annotationPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * [启动动画效果]
     */
    public void startAnimation() {
        // Of the two animators, only the alpha one's listener calls `invalidate`; the translation
        // listener just stores its value, and the next frame picks it up.
        try {

            animatorSet = new AnimatorSet();
            ObjectAnimator anim1 = gethandTranYAnim();
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(handBitmap, "alpha", 1F, 0F);
            anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    handAlpha = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            anim1.setRepeatCount(Animation.INFINITE);
            anim1.setRepeatMode(Animation.INFINITE);
            anim2.setRepeatCount(Animation.INFINITE);
            anim2.setRepeatMode(Animation.INFINITE);
            List<Animator> animatorArrayList = new ArrayList<Animator>();
            animatorArrayList.add(anim1);
            animatorArrayList.add(anim2);
            animatorSet.playTogether(animatorArrayList);
            // Applies 1500 ms to both child animators, so the hand rises and fades over the same
            // span.
            animatorSet.setDuration(1500);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates from `handY` up by 500 px, which is why `handTranslationY` ends up an absolute y
     * rather than a delta.
     */
    private ObjectAnimator gethandTranYAnim() {
        ObjectAnimator handTranYAnim = ObjectAnimator.ofFloat(handBitmap, "translationY", handY, handY - 500);
        handTranYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                handTranslationY = (Float) animation.getAnimatedValue();
            }
        });
        return handTranYAnim;
    }

    /**
     * Setting the mode and invalidating starts painting only if `doDraw` is already true. The
     * posted hide runs five seconds later regardless of touches.
     */
    public void setType(int type) {
        mode = type;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideView();
            }
        }, 5 * 1000);
        invalidate();
    }

    private void hideView() {
        setVisibility(View.GONE);
        setDoDraw(false);
    }

    /**
     * Turning drawing off makes `onDraw` return early, which also stops the circle message loop
     * because no further message is posted. It also cancels the hand animation if one exists.
     */
    public void setDoDraw(boolean doDraw) {
        this.doDraw = doDraw;
        if (!doDraw && animatorSet != null)
            animatorSet.cancel();
    }
}

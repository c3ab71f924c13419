/*
 * Full-screen guide overlay that dims everything beneath it, leaves a circular hole over a target
 * and puts a hint image or text beside it. setGuideState picks the scene (add follow, follow tip
 * or countdown) and supplies the target's width, top, icon size and offset. onDraw fills an
 * offscreen layer with translucent black, erases a circle from it with DST_OUT, then draws the
 * hint on top. dispatchTouchEvent consumes every touch and, on each press, either moves from the
 * first step to the wallpaper step or hides the view. The firstStep and wallpaperStep flags are
 * shared by touch handling and both draw helpers.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dalneno.corelib.util.DisplayUtil;
import com.dalneno.videopaper.sdk.R;

public class FollowScribeGuideViewPersonCenter extends LinearLayout {

    // 第二步：显示设置壁纸的提示
    private boolean wallpaperStep = false;
    /**
     * Scene codes compared by value with state; they are static but not final.
     */
    public static int STATE_ADD_FOLLOW = 0;
    public static int STATE_FOLLOW_TIP = 1;
    /**
     * True until the first press; the helpers draw the first step's hole and hint only while it
     * holds.
     */
    private boolean firstStep = true;
    private int state = STATE_ADD_FOLLOW;
    /**
     * Pixel geometry passed in by setGuideState; each value stays 0 until that call.
     */
    private int targetWidth, targetTop;
    // 为true时，按下即隐藏引导
    private boolean dismissed = false;

    private int iconSize;
    private int guideOffset;

    public static int STATE_DOWN_COUNT = 3;



    public FollowScribeGuideViewPersonCenter(Context context) {
        super(context);
        // Giving the layout a background lets its onDraw run, since a LinearLayout with no
        // background skips drawing itself.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public FollowScribeGuideViewPersonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // In the countdown scene a single press hides the guide, whatever the step flags say.
            if (state == STATE_DOWN_COUNT) {
                setVisibility(GONE);
            } else {
                if (firstStep) {
                    // 第一步按下后进入第二步
                    if (dismissed) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                        // First press: leave the first step, show the wallpaper step and redraw.
                        firstStep = false;
                        wallpaperStep = true;
                        invalidate();
                    }
                } else {
                    // In the add-follow scene the wallpaper step has no hole or hint, so only the
                    // dim layer shows until this press hides it.
                    if (wallpaperStep) {
                        setVisibility(GONE);
                    }
                }


            }
        }
        // Returning true consumes every event, so nothing beneath the overlay receives touches
        // while it is visible.
        return true;
    }

    private Paint paint;

    /**
     * Reused modes: SRC_OVER paints normally, and DST_OUT clears destination pixels wherever the
     * source is opaque.
     */
    private PorterDuffXfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    private PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Rect clipRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
            }
            // The offscreen layer confines DST_OUT to the overlay, so the hole reveals the content
            // underneath instead of clearing the window.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            paint.setColor(Color.parseColor("#b2000000"));
            paint.setXfermode(srcOverMode);
            clipRect.top = clipRect.left = 0;
            clipRect.right = getWidth();
            clipRect.bottom = getHeight();
            canvas.drawRect(clipRect, paint);

            // Only alpha matters for DST_OUT; a fully opaque colour removes the dim layer
            // completely inside the circle.
            paint.setColor(Color.parseColor("#ff000000"));
            paint.setXfermode(dstOutMode);
            drawHighlight(canvas);


            // Restoring composites the holed layer onto the view; the mode is then reset so the
            // hint draws normally above it.
            canvas.restore();
            paint.setXfermode(srcOverMode);
            drawTip(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float circleX, circleY, circleRadius;

    /**
     * Works out the hole's centre and radius for the current scene and step and draws it with the
     * DST_OUT paint; when no branch matches, no hole is drawn.
     */
    private void drawHighlight(Canvas canvas) {
        try {
            if (state == STATE_ADD_FOLLOW) {
                if (firstStep) {
                    // The centre sits half the offset plus 16dp in from the right edge; the radius
                    // is (guideOffset + 50) / 2 in integer arithmetic, e.g. guideOffset 100 gives
                    // 75px.
                    circleX = DisplayUtil.getScreenWidth(getContext()) - guideOffset / 2 - DisplayUtil.dip2px(getContext(), 16);
                    circleY = DisplayUtil.dip2px(getContext(), 175);
                    circleRadius = (guideOffset + 50) / 2;
                    canvas.drawCircle(circleX, circleY,
                            circleRadius, paint);
                }
            } else if (state == STATE_FOLLOW_TIP) {
                if (firstStep) {
                    // The hole is centred on a target 17dp from the left and reaches 10dp beyond
                    // half its width.
                    circleX = targetWidth / 2 + DisplayUtil.dip2px(getContext(), 17);
                    circleY = targetTop + targetWidth / 2;
                    circleRadius = targetWidth / 2 + DisplayUtil.dip2px(getContext(), 10);
                    canvas.drawCircle(circleX, circleY,
                            circleRadius, paint);
                } else {
                    if (wallpaperStep) {
                        // Moves the hole near the right edge at height guideOffset + iconSize / 2,
                        // with a radius 15dp larger than half the icon.
                        circleX = DisplayUtil.getScreenWidth(getContext()) - (targetWidth / 2 + DisplayUtil.dip2px(getContext(), 12));
                        circleY = guideOffset + iconSize / 2;
                        circleRadius = (iconSize / 2) + DisplayUtil.dip2px(getContext(), 15);
                        canvas.drawCircle(circleX, circleY,
                                circleRadius, paint);
                    }
                }
            } else if (state == STATE_DOWN_COUNT) {
                // Splits the screen into thirds and centres the hole in the right-hand third; e.g.
                // width 1080px gives halfOffset 360 and centre x 900, and at 3x density the radius
                // is 180 - 45 = 135px.
                int halfOffset = DisplayUtil.getScreenWidth(getContext()) / 3;
                circleX = DisplayUtil.getScreenWidth(getContext()) - halfOffset / 2;
                circleY = targetTop + targetWidth / 2;
                circleRadius = halfOffset / 2 - DisplayUtil.dip2px(getContext(), 15);
                canvas.drawCircle(circleX, circleY,
                        circleRadius, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the hint matching the scene and step chosen for the hole, after the layer is restored
     * so DST_OUT cannot cut into it.
     */
    private void drawTip(Canvas canvas) {
        try {
            if (state == STATE_ADD_FOLLOW) {
                if (firstStep) {
                    // The drawable is looked up on every draw and cast to BitmapDrawable; the
                    // image is placed left of the hole and guideOffset / 2 below its centre.
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.add_follow_personcenter_guide)).getBitmap();
                    canvas.drawBitmap(bitmap, DisplayUtil.getScreenWidth(getContext()) - guideOffset - 50
                                    - DisplayUtil.dip2px(getContext(), 16) - bitmap.getWidth() / 2,
                            DisplayUtil.dip2px(getContext(), 175)
                                    + guideOffset / 2, paint);
                }
            } else if (state == STATE_FOLLOW_TIP) {
                if (firstStep) {
                    Paint textPaint = new Paint();
                    textPaint.setAntiAlias(true);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setFakeBoldText(true);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(DisplayUtil.dip2px(getContext(), 16));
                    String tip = getContext().getString(R.string.view_video_guide_follow_tip);
                    Rect rect = new Rect();
                    textPaint.getTextBounds(tip, 0, tip.length(), rect);
                    int width = rect.width();
                    int height = rect.height();
                    // Text starts right of the target plus 32dp; adding half the text height to
                    // the target's centre line puts the baseline where the text is vertically
                    // centred on the target.
                    float x = targetWidth + DisplayUtil.dip2px(getContext(), 12) + DisplayUtil.dip2px(getContext(), 20);
                    int y = targetTop + targetWidth / 2;
                    canvas.drawText(tip, x, y + height / 2, textPaint);
                } else if (wallpaperStep) {
                    Paint textPaint = new Paint();
                    textPaint.setAntiAlias(true);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setFakeBoldText(true);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(DisplayUtil.dip2px(getContext(), 16));
                    String tip = getContext().getString(R.string.view_video_guide_set_wallpaper_tip);
                    Rect rect = new Rect();
                    textPaint.getTextBounds(tip, 0, tip.length(), rect);
                    int width = rect.width();
                    int height = rect.height();
                    // Right-aligned so the text ends one circle diameter (iconSize + 30dp) before
                    // the screen edge, leaving room for the hole; the baseline sits on the
                    // circle's centre line.
                    float x = DisplayUtil.getScreenWidth(getContext()) - width - (iconSize / 2 + DisplayUtil.dip2px(getContext(), 15)) * 2;
                    int y = guideOffset + iconSize / 2;
                    canvas.drawText(tip, x, y, textPaint);
                }
            } else if (state == STATE_DOWN_COUNT) {
                int halfOffset = DisplayUtil.getScreenWidth(getContext()) / 3;
                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(Color.WHITE);
                textPaint.setFakeBoldText(true);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setTextSize(DisplayUtil.dip2px(getContext(), 16));
                String tip = getContext().getString(R.string.view_video_guide_down_count_tip);
                Rect rect = new Rect();
                textPaint.getTextBounds(tip, 0, tip.length(), rect);
                int width = rect.width();
                int height = rect.height();
                // The text ends at the left edge of the right-hand third, just beside the
                // countdown hole.
                float x = DisplayUtil.getScreenWidth(getContext()) - width - halfOffset;
                int y = targetTop + targetWidth / 2;
                canvas.drawText(tip, x, y + height / 2, textPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置引导状态
     *
     * @param state       好友引导（壁纸引导）
     * @param targetWidth 引导目标大小
     * @param targetTop   引导目标的top
     */
    public void setGuideState(int state, int targetWidth, int targetTop, int iconSize, int guideOffset) {
        // Fields are set before invalidate so the redraw uses the new scene and geometry; the step
        // flags are not reset here.
        this.state = state;
        this.iconSize = iconSize;
        this.guideOffset = guideOffset;
        this.targetWidth = targetWidth;
        this.targetTop = targetTop;
        invalidate();
    }

}

/*
 * A TextView that swaps its text with a vertical slide. The old text moves up by the view height
 * while fading out over 200 ms, then the new text is set and slides up from below while fading in
 * over 200 ms. setText(String) stores the text and starts the outgoing animation, which this view
 * listens to. onAnimationEnd applies the text through the superclass and starts the incoming
 * animation. Both animator sets are created on first use.
 */
package com.ralrazo.Widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一个类似跑马灯，字幕从底部向上飘动效果的TextView
 */

public class UpMarqueeTextView extends TextView implements Animator.AnimatorListener {

    //view的高度
    private float height = 66;

    //要显示的新文字
    private String text;

    public UpMarqueeTextView(Context context) {
        super(context);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // height starts at 66 and takes the real height after each draw; the animators capture it
        // once when built, so later size changes do not alter their distances.
        height = getHeight();
    }

    private AnimatorSet exitAnimator, enterAnimator;

    private void initExitAnimator() {
        ObjectAnimator translateAnime = ObjectAnimator.ofFloat(this, "translationY", 0f, -height);
        ObjectAnimator alphaAnime = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

        // enterAnimator holds the outgoing up-and-fade-out set; only this set has the view as its
        // listener, so its end triggers the text swap.
        enterAnimator = new AnimatorSet();
        enterAnimator.play(translateAnime).with(alphaAnime);

        enterAnimator.setDuration(200);
        enterAnimator.addListener(this);
    }

    private void initEnterAnimator() {
        ObjectAnimator translateAnime = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        ObjectAnimator alphaAnime = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);

        exitAnimator = new AnimatorSet();
        exitAnimator.play(translateAnime).with(alphaAnime);

        exitAnimator.setDuration(200);
    }

    /**
     * 设置要显示的文字
     */
    public void setText(String text) {
        // Null or empty text is ignored and the current text stays on screen.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            //执行动画，让旧文字消失
            if (enterAnimator == null) {
                initExitAnimator();
            }
            enterAnimator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // super.setText bypasses this class's setText(String) overload, so the text is set without
        // starting another animation.
        super.setText(text);
        //出现新文字
        if (exitAnimator == null) {
            initEnterAnimator();
        }
        exitAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}

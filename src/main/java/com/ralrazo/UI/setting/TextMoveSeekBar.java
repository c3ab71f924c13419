/*
 * A SeekBar that draws its percentage as text, centred horizontally over the current progress
 * position so it moves with the thumb. The padding set through setPaddings is kept in fields so
 * onDraw can offset the text by the left padding. The paint starts with colour 0, fully
 * transparent, so the text stays invisible until setTextColor is called.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TextMoveSeekBar extends SeekBar {

	private Paint paint = null;
	/**
	 * Paint.setTextSize takes pixels, so the default 13 is not scaled by screen density.
	 */
	private int textSize = 13;
	private float textWidth;
	private String text;
	private int paddingTop;
	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;

	public TextMoveSeekBar(Context context) {
		super(context);
		init();
	}

	public TextMoveSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextMoveSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void init() {
		initPaint();
		// At construction every padding field is still 0, so this resets any padding given through
		// XML attributes to zero.
		applyPadding();
	}

	private void initPaint() {

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(textSize);
		paint.setColor(0);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			// Integer arithmetic truncates: progress 37 of max 200 gives 3700 / 200 = 18, shown as
			// "18%". A max of 0 throws, and the catch skips only the text because super.onDraw
			// already ran.
			text = getProgress() * 100 / getMax() + "%";
			textWidth = paint.measureText(text);
			// The product and division are done in ints before conversion. For example, width 300,
			// progress 50 and max 100 give 150, and the text is then shifted left by half its
			// width and right by paddingLeft.
			float startX = getProgressDrawable().getBounds().width() * getProgress() / getMax() - textWidth / 2 + paddingLeft;
			float startY = getTextHei();
			canvas.drawText(text, startX, startY, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyPadding() {
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * Use this instead of setPadding, or the fields used by onDraw go stale and the text is
	 * misplaced.
	 */
	public void setPaddings(int left, int top, int right, int bottom) {
		paddingTop = top;
		paddingLeft = left;
		paddingRight = right;
		paddingBottom = bottom;
		setPadding(left, top, right, bottom);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		paint.setTextSize(textSize);
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	private float getTextHei() {

		Paint.FontMetrics fm = paint.getFontMetrics();
		// top is negative, so descent - top is the full line height; rounded up plus 2 px, it
		// serves as the baseline, placing the text in a band at the top of the view.
		return (float) Math.ceil(fm.descent - fm.top) + 2;
	}

	public int getTextsize() {
		return textSize;
	}

}

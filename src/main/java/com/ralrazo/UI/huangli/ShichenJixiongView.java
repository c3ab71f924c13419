/*
 * Draws a wheel of twelve pie sectors, one per earthly branch, coloured by the flags from setData.
 * Each sector has its branch and 吉 or 凶 written inside. When isToday is set, the sector that holds
 * currentHour gets an amber outline.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 时辰吉凶转盘：十二个扇区（子时居上，顺时针），吉为红、凶为灰；今天的当前时辰加框。
 */
public class ShichenJixiongView extends View {

	/**
	 * Branch names in sector order; charAt(i) labels sector i.
	 */
	private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";

	/**
	 * onDraw reads indexes 0 to 11, so any array passed to setData needs at least 12 entries.
	 */
	private boolean[] jiFlags = new boolean[12];
	private boolean isToday;
	/**
	 * -1 means no hour; no sector is outlined.
	 */
	private int currentHour = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ShichenJixiongView(Context context) {
		super(context);
	}

	public ShichenJixiongView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(boolean[] jiFlags, boolean isToday, int currentHour) {
		this.jiFlags = jiFlags;
		this.isToday = isToday;
		this.currentHour = currentHour;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Height resolves against the measured width, so the view is square unless the parent
		// forces another height.
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Inset of 4 pixels so the outline stroke is not clipped at the edge.
		float r = size / 2f - 4;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// Each branch covers two clock hours starting at odd hours, so hour+1 halved gives the
		// sector: 23 gives (24/2)%12=0 (子), 0 gives 0, 1 gives 1 (丑), 13 gives 7 (未).
		int current = isToday && currentHour >= 0 ? ((currentHour + 1) / 2) % 12 : -1;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r / 7);
		for (int i = 0; i < 12; i++) {
			// 子时在正上方，每个时辰 30 度
			float start = -90 - 15 + i * 30;
			// Canvas angles run clockwise from three o'clock, so sector 0 spans -105 to -75
			// degrees and is centred straight up at -90.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(jiFlags[i] ? 0xFFE57373 : 0xFFBDBDBD);
			// useCenter true draws a pie wedge that reaches the centre, not an arc band.
			canvas.drawArc(oval, start, 30, true, paint);
			if (i == current) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setColor(0xFFFFC107);
				// Drawn a second time over the fill so the outline sits on top of the sector
				// colour.
				canvas.drawArc(oval, start, 30, true, paint);
			}
			// Midpoint angle of the sector, used to place its label.
			double angle = Math.toRadians(start + 15);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFFFFFF);
			// The label sits at 70% of the radius; adding a third of the text size lowers the
			// baseline so the text looks vertically centred.
			canvas.drawText(ZHI.charAt(i) + (jiFlags[i] ? "吉" : "凶"), cx + (float) (Math.cos(angle) * r * 0.7),
					cy + (float) (Math.sin(angle) * r * 0.7) + paint.getTextSize() / 3, paint);
		}
	}
}

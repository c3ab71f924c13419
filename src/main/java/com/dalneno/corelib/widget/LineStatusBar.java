/*
 * A white bar view whose filled width follows a level clamped to the range 0 to 1; changing the
 * level forces a redraw.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一条横线状态条，按 level（0~1）从左画到右
 */
public class LineStatusBar extends View {

    /**
     * Anti-aliased fill paint, set to white in the constructor.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentLevel = 0f;

    public LineStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public LineStatusBar(Context context) {
        this(context, null);
    }

    public void setCurrentLevel(float level) {
        // Out-of-range input is clamped, so 1.3 draws the full width and -0.2 draws nothing;
        // invalidate schedules onDraw.
        currentLevel = Math.max(0f, Math.min(1f, level));
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill width is view width times level, so 0.25 on a 400 px view fills 100 px at full
        // height.
        canvas.drawRect(0, 0, getWidth() * currentLevel, getHeight(), paint);
    }
}

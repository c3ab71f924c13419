/*
 * Draws A to Z in equal-height cells down the view's full height and maps touches to the letter
 * under the finger. onSizeChanged sets the cell height that both drawing and hit testing use.
 * onTouchEvent reports a letter only when it differs from the last one reported, and clears that
 * memory when the touch ends so the next press reports again.
 */
package com.king.ec.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排 A-Z 快速索引条：手指按到哪个字母就回调 onLetterChange，抬起时回调 onResert
 */
public class QuickIndexBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint;
    private float mCellHeight;
    /**
     * -1 means no letter has been reported in the current gesture.
     */
    private int mLastIndex = -1;
    private OnLetterChangeListen mListener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        // The size is 12 scaled pixels, so the letters follow the user's font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListen listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a height of 520 gives 26 cells of 20 pixels each.
        mCellHeight = h * 1f / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = new Rect();
        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            mPaint.getTextBounds(letter, 0, letter.length(), bounds);
            float x = (getWidth() - mPaint.measureText(letter)) / 2;
            // x centres the letter horizontally. The baseline is the cell's top plus half of the
            // cell height plus the glyph height, which centres the glyph vertically in its cell.
            float y = mCellHeight * i + (mCellHeight + bounds.height()) / 2;
            canvas.drawText(letter, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With 20-pixel cells, y = 45 gives index 2, the letter C. The cast truncates
                // toward zero, so a y just above the bar, between -20 and 0, still maps to A.
                // Anything further out falls outside 0 to 25 and is ignored.
                int index = (int) (event.getY() / mCellHeight);
                if (index != mLastIndex && index >= 0 && index < LETTERS.length) {
                    mLastIndex = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastIndex = -1;
                if (mListener != null) {
                    mListener.onResert();
                }
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so the MOVE and UP events keep arriving here.
        return true;
    }

    public interface OnLetterChangeListen {
        void onLetterChange(String letter);

        void onResert();
    }
}

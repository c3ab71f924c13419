/*
 * A LinearLayout that clips all of its drawing, children included, to a rounded rectangle whose
 * four corner radii can be set separately.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RoundRectangle extends LinearLayout {

    private Context context;

    public RoundRectangle(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoundRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Starts with square corners; the software layer type makes the path clip in draw render
        // in software.
        setRadius(0);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // 设置圆角
    private float[] radii = new float[8];

    @Override
    public void draw(Canvas canvas) {
        // Save and restore limit the clip to this call, and the path is rebuilt on each draw from
        // the current size.
        canvas.save();
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Path.addRoundRect reads the eight values as x and y radius pairs for the top-left,
     * top-right, bottom-right and bottom-left corners, so each corner here gets a circular radius.
     */
    public void setCorners(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;

        radii[2] = topRightRadius;
        radii[3] = topRightRadius;

        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;

        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
        invalidate();
    }

    public void setRadius(float radius) {
        setCorners(radius, radius, radius, radius);
    }
}

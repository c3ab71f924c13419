/*
 * Draws a chart of daily air-quality index values: a dashed vertical guide per day, y-axis labels
 * on the left, a smoothed curve through the values, and a ringed dot with its value beside each
 * point. setData finds the data's range and rounds it to multiples of 50. It stores each value as
 * a fraction of that range along with its label and colour, rewrites the six axis labels and
 * rebuilds the curve path. onLayout rebuilds the path again because every x and y depends on the
 * measured size, and onDraw only paints from the stored arrays and path. setYesterdayPos marks one
 * index to be drawn in the hint colour.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.DaysAqiEntity;

import java.util.List;

public class AqiCurveView extends View {
    //曲线画笔
    private TextPaint curvePaint;
    private TextPaint yesterdayLinePaint;
    private TextPaint dotPaint;
    private TextPaint circlePaint;
    private TextPaint valueTextPaint;
    private TextPaint yesterdayTextPaint;
    //坐标轴
    private TextPaint axisPaint;
    //坐标轴文字的x偏移
    private float labelOffset = 20;
    //上下留白
    private float verticalMargin = 20;
    /**
     * Both text sizes come from dimension resources in initPaints, which then sets labelOffset and
     * verticalMargin to textSize, replacing their starting 20.
     */
    private float textSize = 0;
    private float smallTextSize = 0;
    //总共要画多少个数据
    private int itemCount = 8;
    //昨天的位置,-1表示没有
    private int yesterdayPos = -1;
    //曲线Path
    private final Path curvePath = new Path();
    //代表y坐标[0,1]表示占用的y值范围
    private float[] normalizedValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * colors holds one parsed colour per item for its inner dot, and valueLabels holds the text
     * drawn beside each point. resetData replaces all three per-item arrays together, so they
     * always have itemCount entries.
     */
    private int[] colors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    private String[] valueLabels = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};
    //动态表示坐标轴表述数据
    private final String[] axisLabels = new String[]{"0", "100", "200", "300", "400", "500"};
    /**
     * Read from the high-temperature colour resource, it colours the curve, the outer rings and
     * the value text.
     */
    private int highColor;


    public AqiCurveView(Context context) {
        super(context);
        initPaints();
    }

    public AqiCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AqiCurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public AqiCurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        Resources resources = getResources();
        textSize = resources.getDimension(R.dimen.text_size_14);
        smallTextSize = resources.getDimension(R.dimen.text_size_10);
        highColor = resources.getColor(R.color.hight_temp_text_color);
        // The top and bottom margins and the gap left of the first guide all equal the 14-size
        // text height in pixels.
        verticalMargin = labelOffset = textSize;
        //main
        curvePaint = new TextPaint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));
        curvePaint.setColor(highColor);
        yesterdayLinePaint = new TextPaint();
        yesterdayLinePaint.setColor(resources.getColor(R.color.low_yesterday_line_color));
        yesterdayLinePaint.setStyle(Paint.Style.STROKE);
        yesterdayLinePaint.setAntiAlias(true);
        // Dashes are 5 px long with 5 px gaps. Despite its name, this paint draws the vertical
        // guide for every day.
        yesterdayLinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        yesterdayLinePaint.setStrokeWidth(resources.getDimension(R.dimen.curve_line_width));
        yesterdayLinePaint.setTextSize(resources.getDimension(R.dimen.text_size_10));
        //dot
        dotPaint = new TextPaint();
        dotPaint.setAntiAlias(true);
        dotPaint.setTextSize(resources.getDimension(R.dimen.text_size_14));
        dotPaint.setColor(highColor);


        //circle
        circlePaint = new TextPaint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextSize(resources.getDimension(R.dimen.text_size_14));
        circlePaint.setColor(highColor);
        //Value
        valueTextPaint = new TextPaint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setTextSize(textSize);
        valueTextPaint.setColor(highColor);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        //yesterdayValue
        yesterdayTextPaint = new TextPaint();
        yesterdayTextPaint.setAntiAlias(true);
        yesterdayTextPaint.setTextSize(textSize);
        // Yesterday's outer ring and value text use this hint colour, so the marked day stands
        // apart from the rest.
        yesterdayTextPaint.setColor(resources.getColor(R.color.news_item_text_color_hint_new));
        yesterdayTextPaint.setTextAlign(Paint.Align.CENTER);
        axisPaint = new TextPaint();
        axisPaint.setAntiAlias(true);
        axisPaint.setTextSize(smallTextSize);
        axisPaint.setColor(resources.getColor(R.color.rain_fall_view_rain_line_color));
        // Right alignment makes every axis label end at the same x, just left of the first day's
        // guide.
        axisPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * 设置昨天的位置,-1表示没有
     */
    public void setYesterdayPos(int yesterdayPos) {
        this.yesterdayPos = yesterdayPos;
    }

    public void setData(List<DaysAqiEntity.AQI_Item> data) {
        // Null or empty data draws 8 zero points labelled "0". axisLabels is not touched here, so
        // it keeps the initial 0 to 500 or whatever the previous call set.
        if (data == null || data.size() == 0) {
            itemCount = 8;
            resetData();
            buildCurvePath();
        } else {
            itemCount = data.size();
            //具体数据
            int min = 500;
            int max = 0;
            resetData();
            for (int i = 0; i < data.size(); i++) {
                DaysAqiEntity.AQI_Item item = data.get(i);
                int aqi = item.aqi;
                if (max < aqi) {
                    max = aqi;
                }
                if (min > aqi) {
                    min = aqi;
                }
            }
            //坐标轴数据动态数据获取区间
            int atop = (max + 50 - 1) / 50 * 50;
            int abottom = min / 50 * 50;
            int tempAxis = atop - abottom;
            //曲线数据
            for (int i = 0; i < itemCount; i++) {
                DaysAqiEntity.AQI_Item temp = i < data.size() ? data.get(i) : null;
                if (null != temp) {
                    int daysAqi = temp.aqi;
                    float percent = (daysAqi - abottom) * 1.0f / tempAxis;
                    normalizedValues[i] = percent;
                    valueLabels[i] = String.valueOf(daysAqi);
                    // Color.parseColor accepts forms such as "#RRGGBB" and throws
                    // IllegalArgumentException for anything else, and setData does not catch it.
                    colors[i] = Color.parseColor(temp.color);
                } else {
                    normalizedValues[i] = 0;
                    valueLabels[i] = "";
                    colors[i] = highColor;
                }

            }
            //坐标轴数据更新
            int faxay = tempAxis / (axisLabels.length - 1);
            int ax = 3;
            // ax is the target label width: 3 when atop is 100 or more, otherwise 2. A shorter
            // label gets one leading space, so with ax 3, "30" becomes " 30" and "0" becomes " 0".
            if (atop / 100 == 0) {
                ax = 2;
            }
            for (int i = 0; i < axisLabels.length; i++) {
                int faxi = abottom + i * faxay;
                String axi = String.valueOf(faxi);
                if (axi.length() < ax) {
                    axi = " " + faxi;
                }
                axisLabels[i] = axi;
            }
            buildCurvePath();
        }
    }

    /**
     * Allocates fresh arrays sized to the current itemCount, so itemCount must be set first.
     * Indexes 0 to itemCount - 1 are then valid in drawData and buildCurvePath.
     */
    private void resetData() {
        float[] temp = new float[itemCount];
        int[] tempc = new int[itemCount];
        String[] tempv = new String[itemCount];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = 0;
            tempc[i] = 0;
            tempv[i] = "0";
        }
        normalizedValues = temp;
        colors = tempc;
        valueLabels = tempv;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画坐标轴
        drawAxis(canvas);
        //画具体数据
        drawData(canvas);
    }

    private void drawAxis(Canvas canvas) {
        float itemWidth = getItemWidth();
        // The content area leaves verticalMargin free at top and bottom; a value of 0 sits on its
        // bottom edge and 1 on its top edge.
        float contentHeight = getMeasuredHeight() - verticalMargin * 2;
        //垂直分割线
        for (int i = 0; i < itemCount; i++) {
            float x = getItemCenterX(itemWidth, i);
            canvas.drawLine(x, verticalMargin, x, verticalMargin + contentHeight, yesterdayLinePaint);
        }
        //坐标轴
        int axi = axisLabels.length;
        //算出y的偏移量
        float averageY = contentHeight / (axi - 1);
        float x = getItemCenterX(itemWidth, 0) - labelOffset;
        // Lowering the baseline by a quarter of the small text size roughly centres each label on
        // its level.
        float y = verticalMargin + contentHeight + smallTextSize / 4;
        for (int i = 0; i < axi; i++) {
            canvas.drawText(axisLabels[i], x, y, axisPaint);
            y -= averageY;
        }
    }

    private void drawData(Canvas canvas) {
        canvas.drawPath(curvePath, curvePaint);

        float itemWidth = getItemWidth();
        float contentHeight = getMeasuredHeight() - verticalMargin * 2;
        for (int i = 0; i < normalizedValues.length; i++) {
            float x = getItemCenterX(itemWidth, i);
            // Example: with a margin of 42 and contentHeight of 300, a value of 0.75 lands at y =
            // 42 + 0.25 * 300 = 117.
            float y = verticalMargin + (1 - normalizedValues[i]) * contentHeight;
            dotPaint.setColor(colors[i]);
            // The value text goes 10 px plus one text height above the point. If that would cross
            // the top margin, it flips below the point to y + 20 + textSize.
            float odd = y - 10 - textSize;
            if (odd < verticalMargin) {
                //取下面的
                odd = y + 10 * 2 + textSize;
            }
            // Each point is a ring: an outer disc of radius textSize / 2 with an inner disc 8 px
            // smaller in the item's colour. The yesterday point takes its outer disc and text
            // paint from yesterdayTextPaint instead.
            if (i == yesterdayPos) {
                canvas.drawCircle(x, y, textSize / 2, yesterdayTextPaint);
                canvas.drawCircle(x, y, textSize / 2 - 8, dotPaint);
                //画文字
                canvas.drawText(valueLabels[i], x, odd, yesterdayTextPaint);
            } else {
                canvas.drawCircle(x, y, textSize / 2, circlePaint);
                canvas.drawCircle(x, y, textSize / 2 - 8, dotPaint);
                //画文字
                canvas.drawText(valueLabels[i], x, odd, valueTextPaint);
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The path depends on measured width and height, so it is rebuilt after every layout. A
        // path built in setData before the first layout uses sizes of 0.
        buildCurvePath();
    }

    /**
     * Joins consecutive points with cubic Béziers whose control points share the segment's middle
     * x and sit at 30% and 70% of the rise. Example: from (100, 200) to (200, 100), the controls
     * are (150, 170) and (150, 130), giving a smooth S-shaped step.
     */
    private void buildCurvePath() {
        float itemWidth = getItemWidth();
        float contentHeight = getMeasuredHeight() - verticalMargin * 2;
        curvePath.reset();
        float preX = getItemCenterX(itemWidth, 0);
        float preY = verticalMargin + (1 - normalizedValues[0]) * contentHeight;
        curvePath.moveTo(preX, preY);
        for (int i = 1; i < itemCount; i++) {
            // Each next x is one item width further right, matching getItemCenterX.
            float x = preX + itemWidth;
            float y = verticalMargin + (1 - normalizedValues[i]) * contentHeight;

            float quailowX = (x - preX) * 0.5f + preX;
            float quailowY = (y - preY) * 0.3f + preY;
            curvePath.cubicTo(quailowX, quailowY, preX + x - quailowX, preY + y - quailowY, x, y);

            preX = x;
            preY = y;
        }
    }

    private float getItemCenterX(float itemWidth, int i) {
        return getPaddingLeft() + (i + 0.5f) * itemWidth;
    }

    private float getItemWidth() {
        // Width minus left padding and itemCount are both ints, so the division truncates before
        // the result becomes a float. Example: 1000 px with no padding and 7 items gives 142, not
        // 142.86. Right padding is not subtracted.
        return (getMeasuredWidth() - getPaddingLeft()) / itemCount;
    }
}

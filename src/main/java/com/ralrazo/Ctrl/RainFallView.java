/*
 * Draws a rainfall chart: a gradient-filled curve over three level rows, dashed row lines, a
 * bottom time axis with seven dots and three duration labels, and level names on the left. setData
 * turns raw values into 60 heights between 0 and 1 through computeLevels. update then rebuilds the
 * path and sets the view to GONE when no height exceeds zero. When the layout changes, onLayout
 * recomputes the row rectangles and the path, since both depend on viewWidth. init must read
 * attributes before creating paints, because the colours, sizes and row height feed the paints and
 * the gradient.
 */
package com.ralrazo.Ctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class RainFallView extends View {
    private Path curvePath;
    private Paint curvePaint;
    private TextPaint gridPaint;
    private TextPaint axisPaint;
    private TextPaint timePaint;
    private Paint pointPaint;
    private TextPaint labelPaint;

    private int viewWidth;

    /**
     * Three zero-height rectangles, one per row boundary; the last one is the time axis.
     */
    private RectF[] levelRects;
    private Rect labelBounds = new Rect();
    private Rect timeBounds = new Rect();

    /**
     * Indexed by row in drawRainLabels, so this array needs at least as many entries as
     * levelRects.
     */
    private String[] rainLabels = {"大雨","中雨","小雨"};
    private String[] durationLabels={"10分钟","30分钟","50分钟"};
    /**
     * Curve heights from computeLevels: 0 sits on the axis and 1 reaches the top row.
     */
    private final List<Double> rainValues = new ArrayList<>();

    private boolean sldHasRainFall = false;
    private int sldRainFallColor;
    private int sldRainFallEndColor;
    private int labelColor;
    private float labelTextSize;
    private int sldMinHeight;
    private int sldGridColor;
    private int sldRowHeight;

    private int sldRainPointColor;
    private int rainPointRadiu;
    private int sldRainAxisColor;
    private int sldTimeColor;
    private float timeTextSize;

    public RainFallView(Context context) {
        super(context);
        init(context, null);
    }

    public RainFallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RainFallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 外面设置数据：前面一部分，指定降水等级边界值；后面一批降水量数据。
     *
     * @param horizontal 降水等级边界值，至少三个
     * @param axiscurveValue 降水量数据
     */
    public void setData(List<Double> horizontal,  List<Double> axiscurveValue) {
        rainValues.clear();

        // A copy, because computeLevels pads the list it receives with zeros, which leaves the
        // caller's list unchanged. With fewer than three boundaries the result is empty and update
        // hides the view.
        List<Double> list2 = new ArrayList<>(axiscurveValue);

        //根据提供的数据来解析数据
        rainValues.addAll(computeLevels(horizontal, list2));

        update();

        // Called after update because update may already have switched the view to GONE.
        invalidate();
    }

    /**
     * 更新数值，重绘
     */
    public void update() {
        // Before the first layout viewWidth is 0; onLayout rebuilds the path once the width is
        // known.
        buildCurvePath();
        sldHasRainFall=hasRainValue();
        // The view becomes GONE when every height is 0 or below, including when there are no
        // heights at all.
        RainFallView.this.setVisibility(sldHasRainFall?VISIBLE:GONE);
    }

    /**
     * 得到是否有降雨
     */
    public boolean getHasRain(){
        return sldHasRainFall;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制渐变的Path曲线
        drawCurve(canvas);

        //绘制网格线
        drawGridLines(canvas);

        //绘制横坐标轴线－时间刻度
        drawAxis(canvas);

        // 绘制降雨等级文字
        drawRainLabels(canvas);
    }



    //绘制渐变的Path曲线－默认
    private void drawCurve(Canvas canvas) {
        canvas.save();
        canvas.drawPath(curvePath, curvePaint);
        canvas.restore();
    }

    /**
     * 绘制网格线
     */
    private void drawGridLines(Canvas canvas) {
        // Stops one short, so the last rectangle, the axis, is drawn solid by drawAxis. With three
        // rectangles, only rows 0 and 1 get dashed lines.
        int sldMax = levelRects == null ? 0 : levelRects.length-1;
        for (int pos = 0; pos <sldMax; pos++) {
            RectF rect1 = levelRects[pos];
            if (rect1 == null) {
                continue;
            }
            canvas.drawLine(rect1.left, rect1.top, rect1.right, rect1.top, gridPaint);
        }
    }

    /**
     * 绘制横坐标轴线－时间刻度
     */
    private void drawAxis(Canvas canvas) {
        if (levelRects == null){
            return;
        }

        RectF rect = levelRects[levelRects.length - 1];
        if (rect == null) {
            return;
        }

        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, axisPaint);
        // Six equal segments give seven dots. Odd positions 1, 3 and 5 get labels 0, 1 and 2. For
        // example, left 10 and right 610 put dots every 100 pixels and labels at 110, 310 and 510.
        double dbl = (rect.right - rect.left) * 1D / 6D;
        for (int pos = 0;pos <= 6;pos++)
        {
            int index = (int) (rect.left + pos*dbl);
            canvas.drawCircle(index, rect.top, rainPointRadiu, pointPaint);
            if (1 == pos%2){
                int text_index = pos/2;
                if (text_index<durationLabels.length){
                    // The baseline sits below the axis by the time text size plus the height
                    // measured in measureLabels.
                    canvas.drawText(durationLabels[text_index], index, rect.top + (int) timeTextSize + this.timeBounds.height(), timePaint);
                }
            }
        }
    }

    //绘制左侧降雨等级文字
    private void drawRainLabels(Canvas canvas) {
        int len = levelRects == null ? 0 : levelRects.length;
        for (int i = 0; i < len; i++) {
            RectF rect = levelRects[i];
            if (rect == null) {
                continue;
            }

            // Vertically centres the label in the row above this line. For example, a row of 36
            // and a label 20 high give a baseline at top - 8 (integer division).
            float text_y = rect.top - (sldRowHeight - this.labelBounds.height()) / 2;
            canvas.drawText(rainLabels[i], rect.left, text_y, labelPaint);
        }
    }


    //初始化属性和画笔
    private void init(Context context, AttributeSet attrs) {
        // Must come first, because the paints, the gradient and rainPointRadiu's neighbours read
        // these colours and sizes.
        readAttributes(context, attrs);

        rainPointRadiu = (int) context.getResources().getDimension(R.dimen.weather_hours_curve_radius);

        curvePath = new Path();
        curvePaint = getPaint();
        // The gradient spans y 0 to three rows in view coordinates, while the path is shifted down
        // by the top padding. CLAMP holds the end colour for any part below.
        LinearGradient shader = new LinearGradient(0, 0, 0, sldRowHeight * 3, sldRainFallColor, sldRainFallEndColor, Shader.TileMode.CLAMP);
        curvePaint.setShader(shader);

        gridPaint = getPaint();
        gridPaint.setColor(sldGridColor);
        // Dashes of 5 pixels on, 5 pixels off.
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5}, 0);
        gridPaint.setPathEffect(effects);

        axisPaint = getPaint();
        axisPaint.setColor(sldRainAxisColor);

        pointPaint = getPaint();
        pointPaint.setColor(sldRainPointColor);

        timePaint = getPaint();
        timePaint.setColor(sldTimeColor);
        timePaint.setTextSize(timeTextSize);
        timePaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = getPaint();
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        // Needs labelPaint and timePaint text sizes set first; updateMinHeight then uses
        // timeBounds.
        measureLabels();

        //更新控件最小高度
        updateMinHeight();

        // In the layout editor, shows sample boundaries and 60 sample values.
        if (isInEditMode()) {
            setData(
                    Arrays.asList(new Double[]{0.05, 0.15, 0.25, 0.35}),
                    Arrays.asList(new Double[]{0.3008D, 0.3021D, 0.298D, 0.2898D, 0.2792D, 0.2679D, 0.2576D, 0.25D, 0.2463D, 0.2461D, 0.2483D, 0.2521D, 0.2564D, 0.2604D, 0.2632D, 0.2648D, 0.2652D, 0.2646D, 0.2629D, 0.2604D, 0.2572D, 0.2537D, 0.2507D, 0.2486D, 0.2482D, 0.25D, 0.2545D, 0.2613D, 0.2699D, 0.2799D, 0.2908D, 0.3021D, 0.3132D, 0.3236D, 0.3325D, 0.3393D, 0.3433D, 0.3438D, 0.3405D, 0.3348D, 0.3285D, 0.3232D, 0.3208D, 0.3229D, 0.3306D, 0.3417D, 0.3535D, 0.3631D, 0.3678D, 0.3646D, 0.3519D, 0.3323D, 0.3095D, 0.2875D, 0.2699D, 0.2604D, 0.2617D, 0.271D, 0.2846D, 0.2986D}));
        }//end if
    }

    //读取config属性
    private void readAttributes(Context context, AttributeSet attrs) {
        // Defaults that apply without XML attributes; the row height 36 and text size 24 are raw
        // pixels.
        labelColor = Color.BLACK;
        sldGridColor = Color.GRAY;
        sldRowHeight = 36;
        sldRainPointColor = Color.BLACK;
        sldRainAxisColor =Color.BLACK;
        sldTimeColor = Color.BLACK;
        labelTextSize=24;
        timeTextSize=24;
        sldRainFallColor=0;
        sldRainFallEndColor=0;
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RainFallView);

            int attributeCount = array.getIndexCount();
            for (int i = 0; i < attributeCount; i++) {
                int attr = array.getIndex(i);
                switch (attr) {
                    // Case numbers are positions within R.styleable.RainFallView, as returned by
                    // getIndex.
                    case 0:
                        sldRainFallColor = array.getColor(attr,sldRainFallColor);
                        break;
                    case 1:
                        sldRainFallEndColor = array.getColor(attr,sldRainFallEndColor);
                        break;
                    case 2:
                        labelColor = array.getColor(attr,labelColor);
                        break;
                    case 3:
                        labelTextSize= array.getDimension(attr,labelTextSize);
                        break;
                    case 4:
                        sldGridColor = array.getColor(attr,sldGridColor);
                        break;
                    case 5:
                        sldRowHeight = (int)array.getDimension(attr,sldRowHeight);
                        break;
                    case 6:
                        sldRainPointColor = array.getColor(attr,sldRainPointColor);
                        break;
                    case 7:
                        sldRainAxisColor = array.getColor(attr,sldRainPointColor);
                        break;
                    case 8:
                        sldTimeColor = array.getColor(attr,sldTimeColor);
                        break;
                    case 9:
                        timeTextSize= array.getDimension(attr,timeTextSize);
                        break;
                }

            }
            // The TypedArray must not be used after recycle.
            array.recycle();
        }

    }


    /**
     * 得到画笔
     */
    private TextPaint getPaint() {
        TextPaint paint1 = new TextPaint();
        paint1.setAntiAlias(true);
        // setFlags replaces every flag with only the anti-alias flag.
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setTextAlign(Paint.Align.LEFT);
        return paint1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (1 << 29) - 1;
        // getMode(0) is UNSPECIFIED. With that mode, View's default measuring uses the suggested
        // minimum height, which is set by updateMinHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(0)));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rectangles and path both derive from viewWidth, so they are rebuilt only when the bounds
        // change.
        if (changed) {
            viewWidth = getMeasuredWidth();
            computeRects();
            buildCurvePath();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设置雨量刻度的矩形
     */
    private void computeRects() {

        // Allocated once; later layouts reuse the same RectF objects.
        if (levelRects == null) {
            levelRects = new RectF[3];
        }

        int leftMargin = getPaddingLeft();
        int rightMargin = getPaddingRight();
        int topMargin = getPaddingTop();
        // The 10-pixel inset on each side matches the curve's left and right ends in
        // buildCurvePath.
        int left = leftMargin + 10;
        int right = viewWidth - rightMargin - 10;

        for (int pos = 0; pos < levelRects.length; pos++) {
            RectF rect = levelRects[pos];
            if (rect == null) {
                rect = new RectF();
                levelRects[pos] = rect;
            }

            // With no top padding and a row of 36, the tops are 36, 72 and 108. The last equals
            // the curve's baseline, 3 * sldRowHeight + top padding.
            int top = topMargin + (pos+1)*sldRowHeight;
            rect.set(left, top, right, top);
        }
    }

    //构造曲线path
    private void buildCurvePath() {
        curvePath.reset();
        if (rainValues.size() == 0) {
            return;
        }
        int leftMargin = getPaddingLeft();
        int rightMargin = this.getPaddingRight();
        int topMargin = this.getPaddingTop();
        // Spreads the values over the inner width. For example, a width of 620 with no padding
        // gives 600 / 60 = 10, so the points fall at x = 10 to 600.
        double scaleFactor = (viewWidth - leftMargin - rightMargin - 20) * 1D / rainValues.size();
        int max_value = sldRowHeight * 3;
        int left = leftMargin + 10;
        // Starts on the baseline so the closed shape fills the area under the curve.
        curvePath.moveTo(left, max_value + topMargin);


        for (int pos = 0; pos < rainValues.size(); pos++) {
            double val = rainValues.get(pos);
            // Capped at 1 so the line never rises above the top row.
            val = val>1? 1 : val;
            int index = left +scaleToX(scaleFactor,pos);
            // Height maps inversely to y. With a row of 36: 0 gives 108 (the baseline), 0.5 gives
            // 54 and 1 gives 0.
            int val_y = (int)((1 - val) * max_value);
            curvePath.lineTo(index, val_y + topMargin);
        }

        // Repeats the last height at the right inset, so the curve reaches the axis's right end;
        // in the 620-wide example that point is at x = 610.
        double val2 = rainValues.get(rainValues.size()-1);
        val2 = val2>1? 1 : val2;
        int index2 = viewWidth - rightMargin - 10;
        int val_y2 = (int)((1 - val2) * max_value);
        curvePath.lineTo(index2, val_y2 + topMargin);


        // Drops to the baseline at the right edge; close then returns to the start point and
        // encloses the filled area.
        curvePath.lineTo(viewWidth - rightMargin - 10, max_value + topMargin);

        curvePath.close();
    }

    /**
     * 将降水量数据按等级边界值换算成0~1之间的曲线值，每个等级占1/3。
     *
     * @param fm1 等级边界值，至少三个，第四个为上限（可选）
     * @param fm2 降水量数据，不足60个时补0
     * @return 60个曲线值；边界值不足三个时返回空列表
     */
    public static List<Double> computeLevels(List<Double> fm1, List<Double> fm2) {

        // Fewer than three boundaries yield an empty list, so hasRainValue is false.
        if (fm1 == null || fm1.size() < 3) {
            return new ArrayList<Double>();
        }

        List<Double> result = new ArrayList<>();

        int add_index=3;
        double level1 = fm1.get(0);
        double level2 = fm1.get(1);
        double level3 = fm1.get(2);
        // For example, boundaries 0.05, 0.15 and 0.25 give a fourth of 0.25 + 0.1 * 2 = 0.45.
        double level4 = fm1.size() > 3 ? fm1.get(add_index) : level3 + (level3 - level2) * 2;//未提供第四个值时按前两档差值外推

        // A null list is treated as empty, which produces 60 zeros.
        if (fm2 == null) {
            fm2 = new ArrayList<>();
        }

        int length = 60;
        double level_desc = 1D / 3D;

        //数据补齐到60个
        Double dbl = new Double(0);
        // Pads the list in place, so a list shorter than 60 must support add. Beyond 60, only the
        // first 60 values are read.
        for (int index = fm2.size(); index <length; index++){
            fm2.add(dbl);
        }//end for


        StringBuilder sb = new StringBuilder();


        //按所在区间换算
        for (int index = 0; index < length; index++) {

            double level = 0;
            double value = fm2.get(index);

            // Values at or below level1 give 0. Each following band fills one third, and values at
            // or above level4 give 1. For example, boundaries 0.05, 0.15, 0.25, 0.35 and value 0.3
            // give 2/3 + 0.5/3 ≈ 0.833.
            if (value <= level1) {
                level = 0;
            }//end if
            else if (value <= level2) {
                level = ratio(level1, level2, value) * level_desc;
            }//end if
            else if (value <= level3) {
                level = ratio(level2, level3, value) * level_desc + level_desc;
            }//end if
            else if (value >= level4) {
                level = 1;
            }//end if
            else {
                level = level_desc * 2 + ratio(level3, level4, value) * level_desc;
            }//end else if

            sb.append(value).append(":").append(level).append("\n");
            result.add(level);
        }//end for


        return result;
    }

    //计算目标值在两个值间的比例 1、得到两个值的差值 2、目标值与起点的差值
    private static double ratio(double level1, double level2, double level) {

        //两个数的差值
        double diff = level2 - level1;

        //目标值 在两个值间的值
        double value = level - level1;

        //得到目标值在两个值间的比例
        return (value*1D) / (diff*1D);
    }

    //测算文字边界，用于计算控件最小高度
    private void measureLabels() {
        // Both bounds are measured from the first level label, so the time-label offset uses that
        // text's height at the time text size.
        String measureText = this.rainLabels[0];
        this.labelPaint.getTextBounds(measureText, 0, measureText.length(), this.labelBounds);

        this.timePaint.getTextBounds(measureText, 0, measureText.length(), this.timeBounds);
    }

    /**
     * 更新控件最小高度
     */
    private void updateMinHeight() {

        // For example, no padding, a row of 36, a bounds height of 20 and a text size of 24 give
        // 108 + 20 + 10 + 24 = 162.
        sldMinHeight = this.getPaddingTop() + this.getPaddingBottom() + sldRowHeight * 3 + this.timeBounds.height()+10+(int)timeTextSize;
        this.setMinimumHeight(sldMinHeight);
    }


    //缩放逻辑
    private int scaleToX(double factor, int index) {
        // The cast truncates, so x positions are whole pixels rounded toward zero.
        return (int) (index * factor);
    }

    //是否有大于0的雨量值
    private boolean hasRainValue() {
        boolean hasRain = false;
        for (int i = 0; i < rainValues.size(); i++) {
            // Only heights strictly above zero count, so 60 padded zeros mean no rain.
            if (rainValues.get(i) > 0) {
                hasRain = true;
                break;
            }
        }
        return hasRain;
    }
}

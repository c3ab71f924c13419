/*
 * Draws a scrollable-width chart of hourly weather entries as a custom View: a temperature
 * polyline, a baseline with hour labels, temperature labels centred over runs of equal
 * temperature, climate icons or sunrise/sunset text centred over runs of equal climate, and shaded
 * strips under some segments. The constructor reads the entity's items and high/low temperatures
 * and fixes the current hour, and the first onDraw derives the vertical layout from the view
 * height. Each draw then resets the per-pass fields in drawCurve and calls drawPoint for every
 * index in ascending order, because the run counters, the previous point and the open fill path
 * are carried from one index to the next. drawPoints runs last so the baseline markers sit on top
 * of the lines.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.HoursWeatherEntity;
import com.nd.calendar.util.DensityUtils;
import com.nd.calendar.weather.WeatherIconResolver;

import java.util.ArrayList;

/**
 * 24小时天气曲线图
 */
public class TwentyFourthWeatherCurve extends View {

    /**
     * Stroke paint with the dash effect, used for every vertical dashed line from a curve point
     * down toward the baseline.
     */
    private Paint dashPaint;
    private Paint laterPaint;
    private Paint beforePaint;
    private PathEffect dashEffect;

    private int curveBottomY; // 曲线最底边Y
    /**
     * Half of hourInterval, so point i sits at i * hourInterval + xOffset, the centre of its hour
     * cell; with an interval of 60 px, point 0 is at 30 and point 2 at 150.
     */
    private int xOffset;
    private int pointRadius; // 点半径
    private int hourInterval; // 每小时间距
    private float maxTemp; // 最高温度
    private float minTemp; // 最低温度
    private float tempRange; // 温度差值

    private int viewHeight;
    /**
     * One eighth of the view height, set on every pass; the temperature curve spans two units and
     * climate icons have their top edge at four units.
     */
    private float gridUnit;
    private float curveHeight; // 曲线高度
    /**
     * Label size for hour labels and sunrise/sunset text, the smaller dimension on screens with
     * density above 1.3.
     */
    private float labelTextSize;
    /**
     * Y of a point at maxTemp: the top margin plus the label gap plus the height of a temperature
     * label, so the highest label still fits above the curve.
     */
    private float curveTopOffset;
    /**
     * Gap between a temperature label's baseline and the curve point it labels.
     */
    private float tempMargin;

    private Context context;
    private int position;
    private HoursWeatherEntity entity;

    /**
     * Baseline Y of the hour labels, one spacing above the bottom edge.
     */
    private int timeTextY;
    /**
     * Height of the "现在" label, reserved below the baseline together with two spacings.
     */
    private int nowTextHeight;
    /**
     * Not zero-padded, e.g. 9 → "9:00" and 14 → "14:00"; it is compared with each item's name to
     * find the current hour.
     */
    private String nowHour; // 当前小时
    /**
     * Layout values depend on getHeight(), so they are computed on the first onDraw; every later
     * draw reuses the height seen then.
     */
    private boolean measuredFlag = false; // 是否已测量视图尺寸

    private Paint textPaint;
    private Paint tempTextPaint;
    private Paint timePaint;
    private Paint axisPaint;
    private Paint timeLinePaint;
    private Paint curvePaint;

    private Bitmap iconBitmap;
    /**
     * Replaced in the constructor by the entity's own list, so item indices here match the
     * entity's order.
     */
    private ArrayList<HoursWeatherEntity.HourWecther> hourItems = new ArrayList<HoursWeatherEntity.HourWecther>();

    /**
     * entity must be assigned before initPaints runs, because initPaints reads entity.temp for the
     * temperature range.
     */
    public TwentyFourthWeatherCurve(Context context, HoursWeatherEntity entity, int pos) {
        super(context);
        this.context = context;
        this.entity = entity;
        // Raw cast; entity.items must be an ArrayList at runtime or this throws
        // ClassCastException.
        hourItems = (ArrayList) entity.items;
        this.position = pos;
        initPaints(context);
    }

    private void initPaints(Context context) {

        // getDimension returns pixels as a float; the cast truncates, and every x position is a
        // multiple of this value.
        hourInterval = (int) context.getResources().getDimension(R.dimen.weather_hours_curve_interval);

        curvePaint = new Paint();
        curvePaint.setColor(getResources().getColor(R.color.weather_curve_line));
        curvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_curve_width));
        curvePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.weather_text_color));
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
        textPaint.setAntiAlias(true);

        tempTextPaint = new Paint();
        tempTextPaint.setColor(getResources().getColor(R.color.weather_text_color));
        tempTextPaint.setTextSize(getResources().getDimension(R.dimen.weather_curve_weather));
        tempTextPaint.setAntiAlias(true);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(getResources().getColor(R.color.weather_text_color));
        dashPaint.setAntiAlias(true);

        laterPaint = new Paint();
        laterPaint.setColor(getResources().getColor(R.color.paint_later_bg));
        laterPaint.setStyle(Paint.Style.FILL);
        laterPaint.setAntiAlias(true);

        beforePaint = new Paint();
        beforePaint.setColor(getResources().getColor(R.color.paint_before_bg));
        beforePaint.setStyle(Paint.Style.FILL);
        beforePaint.setAntiAlias(true);

        // Five pixels drawn, five skipped, starting five pixels into the pattern.
        dashEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 5);
        dashPaint.setPathEffect(dashEffect);
        curvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_curve_width));
        curvePaint.setAntiAlias(true);

        // The range comes from the entity's high and low, not from the items, so an item above
        // height plots higher than curveTopOffset; with height 30, low 20 and an item at 32, its
        // offset is -0.2 * curveHeight.
        maxTemp = (float) entity.temp.height;
        minTemp = (float) entity.temp.low;
        // Every Y is (maxTemp - temp) / tempRange, so a forecast whose high equals its low uses a
        // range of 1 and the flat curve sits at curveTopOffset. Example: high 30, low 20, temp 25,
        // curveHeight 100 gives 50 plus curveTopOffset.
        tempRange = maxTemp == minTemp ? 1 : maxTemp - minTemp;

        // The hour is read once here, so a view kept on screen past the hour still marks the old
        // hour as now.
        Time systemTime = new Time();
        systemTime.setToNow();
        nowHour = Integer.toString(systemTime.hour) + ":" + "00";
        timePaint = new Paint();
        timePaint.setColor(getResources().getColor(R.color.line_time_before));
        timePaint.setTextSize(getResources().getDimension(R.dimen.weather_curve_time));
        timePaint.setAntiAlias(true);

        axisPaint = new Paint();
        axisPaint.setColor(getResources().getColor(R.color.line_time_before));
        axisPaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_curve_width));
        axisPaint.setAntiAlias(true);

        xOffset = hourInterval / 2;
        pointRadius = (int) getResources().getDimension(R.dimen.weather_hours_curve_radius);

        timeLinePaint = new Paint();
        timeLinePaint.setColor(getResources().getColor(R.color.line_time));
        int width = (int) getResources().getDimension(R.dimen.weather_time_curve_width);
        // A dimension that truncates to 0 px still gives a 1 px time line.
        int strokeWidth = width == 0 ? 1 : width;
        timeLinePaint.setStrokeWidth(strokeWidth);
        axisPaint.setAntiAlias(true);

        // measureTextHeight only looks at the first character, so this is the height of "现".
        nowTextHeight = measureTextHeight(textPaint, "现在");
        float globalDensity = DensityUtils.getDensity(context);
        // Higher-density screens get the smaller label size.
        labelTextSize = globalDensity > 1.3f ? getResources().getDimension(R.dimen.text_size_10) : getResources().getDimension(R.dimen.text_size_12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measuredFlag) {
            measuredFlag = true;
            // getHeight() is 0 before layout, which is why this setup waits for the first draw
            // instead of running in the constructor.
            viewHeight = getHeight();
            // Example: height 400, nowTextHeight 20 and spacing 10 give a baseline at 400 - (20 +
            // 20) = 360 and hour labels at 390.
            curveBottomY = viewHeight - (int) (nowTextHeight
                    + getContext().getResources().getDimension(R.dimen.weather_hours_space) * 2);
            timeTextY = (int) (viewHeight - getContext().getResources().getDimension(R.dimen.weather_hours_space));
            float curveMarginTop = getContext().getResources().getDimension(R.dimen.weather_hours_curve_margintop);
            tempMargin = getContext().getResources().getDimension(R.dimen.weather_hours_temp_margin_line);

            Paint paints = new Paint();
            paints.setTextSize(getResources().getDimension(R.dimen.text_size_14));
            // Measured with textPaint at its initial text_size_12 size, since this runs before any
            // drawing changes that paint.
            int tempTxtHeight = measureTextHeight(textPaint, "14");
            curveTopOffset = curveMarginTop + tempMargin + tempTxtHeight;
        }
        drawCurve(canvas);
    }

    /**
     * Every per-pass field is reset here because drawPoint accumulates state across indices;
     * without the reset, runs, the fill path and the now flags of the previous frame would carry
     * into this one.
     */
    private void drawCurve(Canvas canvas) {
        // Integer division: a height of 405 gives gridUnit 50 and curveHeight 100.
        gridUnit = viewHeight / 8;
        curveHeight = gridUnit * 2;
        curX = 0;
        curY = 0;
        prevX = xOffset;
        prevY = 0;
        sameTempCount = 0;
        segmentTemp = 0;
        curClimate = 0;
        climateRunLength = 0;
        textIndex = 0;
        reachedNow = false;
        scratchF = 0;
        scratchG = 0;
        fillOpen = false;
        // The fill stops one time-line stroke width above the baseline so shading never covers the
        // time line.
        fillBottomY = (int) (curveBottomY - timeLinePaint.getStrokeWidth());
        futureFlag = true;

        fillPath.reset();

        for (int i = 0; i < hourItems.size(); ++i) {
            drawPoint(canvas, i);
        }
        // Called after the loop so the baseline markers overlay the lines and fills.
        drawPoints(canvas);
    }

    /**
     * Colour is set each time a fill strip is closed, depending on whether the current hour has
     * been passed.
     */
    Paint fillPaint = new Paint();
    Path fillPath = new Path();
    float curX = 0; // 当前点的X
    float curY = 0; // 当前点的Y
    /**
     * drawCurve sets this to xOffset before each pass, so the first baseline segment starts from
     * the first point's x.
     */
    float prevX = xOffset; // 前一个点的X（默认为第一个点）
    float prevY = 0; // 前一个点的Y（默认为第一个点）
    /**
     * Number of consecutive items at segmentTemp so far; the item at index 0 makes it 1.
     */
    int sameTempCount = 0; // 相邻相同温度的数量
    int segmentTemp = 0; // 线段的温度
    /**
     * Climate code of the run being collected, with climateRunLength counting its items so the
     * icon can be centred over the run.
     */
    int curClimate = 0; // 当前气候
    int climateRunLength = 0;
    int textIndex = 0;
    boolean reachedNow = false; // 是否到达目前时刻
    float scratchF = 0;
    float scratchG = 0;
    /**
     * True while fillPath holds a strip that has been started but not yet closed and drawn.
     */
    boolean fillOpen = false;
    int fillBottomY = 0; // 面积的最底部Y
    /**
     * Cleared only when the current hour is found at a non-zero index, read once by
     * drawSegmentLine and set back to true there.
     */
    boolean futureFlag = true; // 小于现在的标志位

    /**
     * Order matters: the fill strip is closed before the segment line so the line draws over it,
     * and prevX/prevY are updated last so the next index draws from this point.
     */
    private void drawPoint(Canvas canvas, int i) {
        // Once set, reachedNow stays true for the rest of the pass, so every later segment and
        // label uses the after-now styling.
        if ((hourItems.get(i).name.equals(nowHour)) && hourItems.get(i).type != 3) {
            reachedNow = true;
            // When the current hour is the first item, futureFlag stays true and the whole curve
            // uses the after-now style.
            if (i != 0) {
                futureFlag = false;
            }
        }
        // 计算当前点的X，Y
        curX = (i * hourInterval) + xOffset;
        // The same mapping from temperature to Y is repeated in several methods below; they must
        // be changed together or labels and icons drift off the curve.
        curY = maxTemp - hourItems.get(i).temp;
        curY = (float) (curY / tempRange);
        curY = curY * curveHeight;
        curY += curveTopOffset;

        drawClimateSegment(canvas, i);
        // Seeds the temperature run with the first item, so sameTempCount counts it as 1 below.
        if (i == 0) {
            segmentTemp = hourItems.get(i).temp;
        }

        drawSegmentLine(canvas, i);
        drawBaseline(canvas, i);
        // 画时间坐标
        if (i != hourItems.size() - 1) {
            drawTimeLabel(canvas, i);
            // Example: temperatures 20, 20, 22 raise the count to 2 at indices 0 and 1, and index
            // 2 labels that run of two.
            if (segmentTemp == hourItems.get(i).temp) {
                sameTempCount++;
            } else {
                drawTempChangeLabel(canvas, i);
            }
        } else {
            drawLastTempLabel(canvas, i);
        }
        prevX = curX;
        prevY = curY;
    }

    /**
     * Index 0 opens the first run; each middle index closes the open fill strip, maybe opens a new
     * one, and extends or ends the climate run; the last index closes the strip and lets
     * drawLastPoint place the final icon. Items whose type is not 1 always end the current run and
     * draw their own sunrise/sunset marker.
     */
    private void drawClimateSegment(Canvas canvas, int i) {
        if (i == 0) {
            climateRunLength = 1;
            curClimate = hourItems.get(i).climate;

            // Climate codes 7 through 15 inclusive start a shaded strip, going from the baseline
            // up to this point.
            if (isDaytimeHour(curClimate)) {
                fillOpen = true;
                fillPath.reset();
                fillPath.moveTo(curX, (float) fillBottomY);
                fillPath.lineTo(curX, curY);
            }

        } else if (i != hourItems.size() - 1) {
            if (hourItems.get(i).type != 1) {
                // Every middle index closes an open strip, so a strip always covers exactly one
                // hour interval: a trapezoid under the segment from the previous point to this
                // one.
                if (fillOpen) {
                    if (reachedNow) {
                        fillPaint.setColor(getResources().getColor(R.color.weather_point_now));
                    } else {
                        fillPaint.setColor(getResources().getColor(R.color.weather_point_nonow));
                    }
                    fillOpen = false;
                    fillPath.lineTo(curX, curY);
                    fillPath.lineTo(curX, (float) fillBottomY);
                    fillPath.close();
                    canvas.drawPath(fillPath, fillPaint);
                }
                if (isDaytimeHour(hourItems.get(i).climate)) {
                    fillPath.reset();
                    fillOpen = true;
                    fillPath.moveTo(curX, (float) fillBottomY);
                    fillPath.lineTo(curX, curY);
                }
                // Climate 0 is passed because for these items drawClimateIcon takes its text
                // branch, which ignores the climate value.
                drawClimateIcon(i, 0, curX, canvas);
                // The run's icon is centred between the run's first point and this break point.
                // Even example: a run of 2 at items 3 and 4 ending at i = 5 gives x = 4 * interval
                // + xOffset. The item at _tempI decides whether an icon or marker text is drawn.
                if (climateRunLength % 2 == 0) {
                    int tempI = i - (climateRunLength / 2);
                    int _tempI = i - 1;
                    int tempX = (tempI * hourInterval) + xOffset;
                    if (climateRunLength > 1) {
                        _tempI -= 1;
                    }
                    drawClimateIcon(_tempI, curClimate, tempX, canvas);
                } else {
                    // Odd example: a run of 3 at items 2, 3 and 4 ending at i = 5 gives x = 3.5 *
                    // interval + xOffset, the centre of the span from item 2 to item 5.
                    int tempI = i - (climateRunLength / 2);
                    int tempX = (tempI * hourInterval) - (hourInterval / 2) + xOffset;
                    int _tempI = i - 1;
                    if (climateRunLength > 1) {
                        _tempI -= 1;
                    }
                    drawClimateIcon(_tempI, curClimate, tempX, canvas);
                }
                climateRunLength = 1;
                curClimate = hourItems.get(i).climate;
            } else {
                if (fillOpen) {
                    // futureFlag is still false at the current hour's own index, so the strip
                    // ending at the now point keeps the before-now colour.
                    if (reachedNow && futureFlag) {
                        fillPaint.setColor(getResources().getColor(R.color.weather_point_now));
                    } else {
                        fillPaint.setColor(getResources().getColor(R.color.weather_point_nonow));
                    }
                    fillOpen = false;
                    fillPath.lineTo(curX, curY);
                    fillPath.lineTo(curX, (float) fillBottomY);
                    fillPath.close();
                    canvas.drawPath(fillPath, fillPaint);
                }
                if (isDaytimeHour(hourItems.get(i).climate)) {
                    fillOpen = true;
                    fillPath.reset();
                    fillPath.moveTo(curX, (float) fillBottomY);
                    fillPath.lineTo(curX, curY);
                }
                // The same climate only lengthens the run; a new climate draws a dashed divider at
                // this point and the finished run's icon, with the same centring as the marker
                // case above.
                if (curClimate == hourItems.get(i).climate) {
                    climateRunLength += 1;
                } else {
                    float strX;
                    float _y;
                    _y = ((float) (maxTemp - hourItems.get(i).temp) / tempRange) * curveHeight
                            + curveTopOffset;
                    Path dashPath = new Path();
                    strX = (i * hourInterval) + xOffset;
                    dashPath.moveTo(strX, _y);
                    dashPath.lineTo(strX, (float) curveBottomY);
                    canvas.drawPath(dashPath, dashPaint);
                    if (climateRunLength % 2 == 0) {
                        int tempI = i - (climateRunLength / 2);
                        strX = (tempI * hourInterval) + xOffset;
                        drawClimateIcon(tempI, curClimate, strX, canvas);
                    } else {
                        int tempI = i - (climateRunLength / 2);
                        strX = (tempI * hourInterval) - (hourInterval / 2) + xOffset;
                        drawClimateIcon(tempI, curClimate, strX, canvas);
                    }
                    climateRunLength = 1;
                    curClimate = hourItems.get(i).climate;
                }
            }
        } else {
            // The last index closes any open strip without starting another, since no segment
            // follows it.
            if (fillOpen) {
                if (reachedNow) {
                    fillPaint.setColor(getResources().getColor(R.color.weather_point_now));
                } else {
                    fillPaint.setColor(getResources().getColor(R.color.weather_point_nonow));
                }
                fillOpen = false;
                fillPath.lineTo(curX, curY);
                fillPath.lineTo(curX, (float) fillBottomY);
                fillPath.close();
                canvas.drawPath(fillPath, fillPaint);
            }
            drawLastPoint(canvas, i);
        }
    }

    /**
     * When the last item continues the run after an ordinary item, it joins the run and the icon
     * is centred between the run's first and last points; for example, a run of 4 ending at i = 23
     * gives x = 21.5 * interval + xOffset. Otherwise the run ending at i is placed like a break at
     * i, and a last item with a new climate gets no icon of its own.
     */
    private void drawLastPoint(Canvas canvas, int i) {
        float strX;
        if (curClimate == hourItems.get(i).climate) {
            if (hourItems.get(i - 1).type == 1) {
                climateRunLength += 1;
                if (climateRunLength % 2 == 0) {
                    int tempI = i - (climateRunLength / 2);
                    int a = tempI * hourInterval + hourInterval / 2;
                    strX = a + xOffset;
                    drawClimateIcon(tempI, hourItems.get(i).climate, strX, canvas);
                } else {
                    int tempI = i - (climateRunLength / 2);
                    int a = tempI * hourInterval;
                    strX = a + xOffset;
                    drawClimateIcon(tempI, hourItems.get(i).climate, strX, canvas);
                }
            } else {
                if (climateRunLength % 2 == 0) {
                    int tempI = i - (climateRunLength / 2);
                    strX = (tempI * hourInterval) + xOffset;
                    drawClimateIcon(tempI, curClimate, strX, canvas);
                } else {
                    int tempI = i - (climateRunLength / 2);
                    strX = (tempI * hourInterval) - (hourInterval / 2) + xOffset;
                    drawClimateIcon(tempI, curClimate, strX, canvas);
                }
            }
        } else {
            // Takes the climate from the item before the last, so the icon shows the run that
            // ended there.
            curClimate = hourItems.get(i - 1).climate;
            if (climateRunLength % 2 == 0) {
                int tempI = i - (climateRunLength / 2);
                strX = (tempI * hourInterval) + xOffset;
                drawClimateIcon(tempI, curClimate, strX, canvas);
            } else {
                int tempI = i - (climateRunLength / 2);
                strX = (tempI * hourInterval) - (hourInterval / 2) + xOffset;
                drawClimateIcon(tempI, curClimate, strX, canvas);
            }
        }
    }

    /**
     * Segments before the current hour use the before-now width and colour, and later ones use the
     * future width and colour. The segment that ends at the now point still uses before-now
     * styling and sets futureFlag back to true for the segments after it.
     */
    private void drawSegmentLine(Canvas canvas, int i) {
        if (!reachedNow) {
            curvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));
            curvePaint.setColor(getResources().getColor(R.color.line_time_before));
        } else {
            if (futureFlag) {
                curvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_furture_curve_width));
                curvePaint.setColor(getResources().getColor(R.color.line_broken_temp));
            } else {
                futureFlag = true;
                curvePaint.setStrokeWidth(getResources().getDimension(R.dimen.weather_hours_outer_curve_width));
                curvePaint.setColor(getResources().getColor(R.color.line_time_before));
            }
        }
        // Index 0 has no previous point, so instead of a segment it draws a dashed drop line from
        // the first point to the baseline.
        if (i != 0) {
            canvas.drawLine(prevX, prevY, curX, curY, curvePaint);
        } else {
            // 从当前点向下画虚线
            Path path = new Path();
            path.moveTo(curX, curY);
            path.lineTo(curX, curveBottomY);
            canvas.drawPath(path, dashPaint);
        }
    }

    private void drawTimeLabel(Canvas canvas, int index) {
        // 画时间标注
        textIndex = index;
        if (!reachedNow) {
            textPaint.setColor(getResources().getColor(R.color.line_time_before));
        } else {
            textPaint.setColor(getResources().getColor(R.color.weather_text_color));
        }
        // Items whose type is not 1 are labelled from their time field: the text after the first
        // space, such as "06:12:00", becomes "06:12". That field must contain a space and a colon,
        // or the split indexing throws.
        if (hourItems.get(index).type != 1) {
            textIndex -= 1;
            String timeStr = hourItems.get(index).time.split(" ")[1];
            String[] _timeStr = timeStr.split(":");
            timeStr = _timeStr[0] + ":" + _timeStr[1];
            int timeW = measureTextWidth(textPaint, timeStr);
            int timeH = measureTextHeight(textPaint, timeStr);
            textPaint.setTextSize(labelTextSize);
            canvas.drawText(timeStr, (float) (curX - timeW / 2), timeTextY, textPaint);
        } else {
            String _time = hourItems.get(index).name;
            // The current hour is labelled "现在" and also gets a filled dot of radius 5 on the
            // curve.
            String timeStr = (hourItems.get(index).name.equals(nowHour)) ? "现在"
                    : hourItems.get(index).name;
            if (hourItems.get(index).name.equals(nowHour)) {
                float _x = (index * hourInterval) + xOffset;
                float _y = (float) (maxTemp - hourItems.get(index).temp);
                _y = (float) (_y / tempRange);
                _y = _y * curveHeight;
                _y += curveTopOffset;
                // 画当前点
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.weather_text_color));
                canvas.drawCircle(_x, _y, 5, paint);
            }

            if (timeStr.contains("现在")) {
                textPaint.setColor(getResources().getColor(R.color.weather_text_color));
                textPaint.setTextSize(labelTextSize);
                int timeW = measureTextWidth(textPaint, timeStr);
                int timeH = measureTextHeight(textPaint, timeStr);
                canvas.drawText(timeStr, (float) (curX - timeW / 2), timeTextY, textPaint);
            } else {
                // An empty name draws no label; otherwise the part before the first colon is kept
                // and "时" is appended when it has fewer than 4 characters, e.g. "14:00" → "14时".
                if (!timeStr.equals("")) {
                    String[] _timeStr = timeStr.split(":");
                    StringBuilder sb = new StringBuilder(_timeStr[0]);
                    if (_timeStr[0].length() < 4) {
                        sb.append("时");
                    }
                    textPaint.setTextSize(labelTextSize);
                    int timeW = measureTextWidth(textPaint, sb.toString());
                    int timeH = measureTextHeight(textPaint, sb.toString());
                    canvas.drawText(sb.toString(), (float) (curX - timeW / 2), timeTextY, textPaint);
                }
            }
        }
    }

    /**
     * Called at the first index whose temperature differs from segmentTemp, so the run being
     * labelled ends at i - 1 and its Y comes from that item.
     */
    private void drawTempChangeLabel(Canvas canvas, int i) {
        if (!reachedNow) {
            textPaint.setColor(getResources().getColor(R.color.line_time_before));
        } else {
            textPaint.setColor(getResources().getColor(R.color.weather_text_color));
        }
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_14));
        // 画温度
        String temp;
        int tempW;
        float strX;
        float tempY;

        // 如果相同温度的数是偶数，则画到中点上，奇数则画在本身上
        if (sameTempCount % 2 == 0) {
            strX = (float) (((i - sameTempCount / 2) * hourInterval) - hourInterval / 2);
            strX = strX + xOffset;
            temp = segmentTemp + "°";
            tempW = measureTextWidth(tempTextPaint, temp);
            tempY = (float) (maxTemp - hourItems.get(i - 1).temp);
            tempY = (float) (tempY / tempRange);
            tempY = tempY * curveHeight;
            tempY = tempY + curveTopOffset;
            canvas.drawText(temp, (float) (strX - tempW / 2), tempY - tempMargin, textPaint);
        } else {
            // Example: a run of 3 at items 2, 3 and 4 with i = 5 gives x = 3 * interval + xOffset,
            // the middle item.
            strX = (float) (((i - sameTempCount / 2 - 1) * hourInterval));
            strX = strX + xOffset;
            temp = hourItems.get(i - 1).temp + "°";
            tempW = measureTextWidth(tempTextPaint, temp);
            tempY = (float) (maxTemp - hourItems.get(i - 1).temp);
            tempY = (float) (tempY / tempRange);
            tempY = tempY * curveHeight;
            tempY = tempY + curveTopOffset;
            canvas.drawText(temp, (float) (strX - tempW / 2), tempY - tempMargin, textPaint);
        }
        // Item i starts the new run, so the count restarts at 1, not 0.
        sameTempCount = 1;
        segmentTemp = hourItems.get(i).temp;
    }

    /**
     * Flushes the final run. If the last item has the run's temperature it joins the run: at i =
     * 23, a run of 4 is labelled at 21.5 * interval + xOffset and a run of 3 at 22 * interval +
     * xOffset. If its temperature differs, only the run ending at i - 1 is labelled and the last
     * item gets no temperature label.
     */
    private void drawLastTempLabel(Canvas canvas, int i) {
        int tempI;
        int tempX;
        if (segmentTemp == hourItems.get(i).temp) {
            sameTempCount += 1;
            textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_14));
            if (sameTempCount % 2 == 0) {
                tempI = i - sameTempCount / 2 + 1;
                tempX = (tempI * hourInterval) - (hourInterval / 2);
                tempX = tempX + xOffset;
                String temp = segmentTemp + "°";
                int tempW = measureTextWidth(tempTextPaint, temp);
                float tempY = maxTemp - hourItems.get(i - 1).temp;
                tempY = tempY / tempRange;
                tempY = tempY * curveHeight;
                tempY = tempY + curveTopOffset;
                canvas.drawText(temp, (float) (tempX - tempW / 2), tempY - tempMargin, textPaint);
            } else {
                tempI = i - sameTempCount / 2;
                tempX = (tempI * hourInterval);
                tempX = tempX + xOffset;
                String temp = hourItems.get(i - 1).temp + "°";
                int tempW = measureTextWidth(tempTextPaint, temp);
                float tempY = maxTemp - hourItems.get(i - 1).temp;
                tempY = tempY / tempRange;
                tempY = tempY * curveHeight;
                tempY = tempY + curveTopOffset;
                canvas.drawText(temp, (float) (tempX - tempW / 2), tempY - tempMargin, textPaint);
            }
        } else {
            if (sameTempCount % 2 == 0) {
                tempX = ((i - sameTempCount / 2) * hourInterval) - hourInterval / 2;
                tempX = tempX + xOffset;
                String temp = segmentTemp + "°";
                int tempW = measureTextWidth(tempTextPaint, temp);
                float tempY = maxTemp - hourItems.get(i - 1).temp;
                tempY = tempY / tempRange;
                tempY = tempY * curveHeight;
                tempY = tempY + curveTopOffset;
                canvas.drawText(temp, (float) (tempX - tempW / 2), tempY - tempMargin, textPaint);
            } else {
                tempX = ((i - sameTempCount / 2 - 1) * hourInterval);
                tempX = tempX + xOffset;
                String temp = hourItems.get(i - 1).temp + "°";
                int tempW = measureTextWidth(tempTextPaint, temp);
                float tempY = maxTemp - hourItems.get(i - 1).temp;
                tempY = tempY / tempRange;
                tempY = tempY * curveHeight;
                tempY = tempY + curveTopOffset;
                canvas.drawText(temp, (float) (tempX - tempW / 2), tempY - tempMargin, textPaint);
            }
        }

    }

    /**
     * At index 0, prevX is still xOffset, so the baseline starts at the left edge and reaches the
     * first point; after that each call extends it to the next point, ending at the last point.
     */
    private void drawBaseline(Canvas canvas, int i) {
        if (i == 0) {
            canvas.drawLine(0, curveBottomY, prevX, curveBottomY, timeLinePaint);
        } else {
            canvas.drawLine(prevX, curveBottomY, curX, curveBottomY, timeLinePaint);
        }
    }

    /**
     * Matches the current hour by name only, drawing the bitmap centred on the baseline there;
     * every other item except the last gets a filled dot of radius pointRadius.
     */
    private void drawPoints(Canvas canvas) {

        for (int i = 0; i < hourItems.size(); i++) {
            if (hourItems.get(i).name.equals(nowHour)) {
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.curve_line_point_blue);
                Bitmap bitmap = bd.getBitmap();
                canvas.drawBitmap(bitmap, (float) (i * hourInterval + xOffset - bitmap.getWidth() / 2),
                        (float) (curveBottomY - bitmap.getHeight() / 2), null);
            } else if (i != hourItems.size() - 1) {
                // Leaves curvePaint in FILL style with this colour; drawSegmentLine sets the
                // colour again on the next pass before drawing lines.
                curvePaint.setColor(getResources().getColor(R.color.line_time_after));
                curvePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((float) (i * hourInterval + xOffset), (float) (curveBottomY), (float) (pointRadius), curvePaint);
            }
        }
    }

    /**
     * Adds up each glyph's width rounded up, e.g. 7.2 and 6.1 give 8 + 7 = 15; null or empty text
     * gives 0.
     */
    public static int measureTextWidth(Paint paint, String text) {
        if (text == null || text.length() <= 0)
            return 0;
        int iRet = 0;
        int len = text.length();
        float[] widths = new float[len];
        paint.getTextWidths(text, widths);
        for (int j = 0; j < len; j++) {
            iRet += (int) Math.ceil(widths[j]);
        }
        return iRet;
    }

    /**
     * Measures only the first character, so text must have at least one character, and its height
     * stands for the whole string.
     */
    public static int measureTextHeight(Paint paint, String text) {
        int iRet = 0;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, 1, bounds);
        iRet = bounds.height();
        return iRet;
    }

    /**
     * Scales both axes independently to a square of the icon-size dimension, so the aspect ratio
     * is not kept: 96×64 to 48 uses factors 0.5 and 0.75.
     */
    public Bitmap scaleIcon(Bitmap bitmap) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        int iconSize = (int) getResources().getDimension(R.dimen.weather_hours_icon_size);
        float scaleWidth = (float) ((float) iconSize / (float) oldWidth);
        float scaleHeight = (float) ((float) iconSize / (float) oldHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return newBitmap;
    }

    /**
     * For type 1 items, draws the climate icon with its top edge at 4 * gridUnit, centred on strX.
     * For other items, draws 日出 when the type is 2 and 日落 otherwise, centred on strX just above
     * the baseline, with a dashed line from the item's curve point down to 10 px above that text.
     */
    public void drawClimateIcon(int tempI, int climate, float strX, Canvas canvas) {
        int y;
        // Y of item tempI on the curve; only the marker branch uses it, as the top of the dashed
        // line.
        y = (int) ((maxTemp - hourItems.get(tempI).temp) / tempRange * curveHeight + curveTopOffset);
        if (hourItems.get(tempI).type == 1) {
            int type = hourItems.get(tempI).dayType;
            // dayType 0 is day and 1 is night, so night hours get the night icon.
            boolean isNight = type == 1;
            int iconId = WeatherIconResolver.getIconResId(climate, isNight);
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(iconId);
            iconBitmap = bd.getBitmap();
            Bitmap bitmap = scaleIcon(iconBitmap);
            int w = bitmap.getWidth() / 2;
            int h = bitmap.getHeight() / 2;
            canvas.drawBitmap(bitmap, (int) (strX - w), 4 * gridUnit, null);
        } else {
            String text;
            if (hourItems.get(tempI).type == 2)
                text = "日出";
            else
                text = "日落";
            textPaint.setTextSize(labelTextSize);
            textPaint.setColor(getResources().getColor(R.color.weather_hours_sundown_color));
            int w = measureTextWidth(textPaint, text);
            int h = measureTextHeight(textPaint, text);
            h = curveBottomY - h;
            canvas.drawText(text, (float) (strX - w / 2), h, textPaint);

            Path dashPath = new Path();
            // The text stays centred on the passed strX, but the dashed line is moved to the
            // item's own point x.
            strX = (tempI * hourInterval) + xOffset;
            dashPath.moveTo(strX, y);
            dashPath.lineTo(strX, h - 10);
            canvas.drawPath(dashPath, dashPaint);
        }
        Path path = new Path();
        path.moveTo(tempI * hourInterval, curveBottomY);
    }

    /**
     * Inclusive range check on the climate code; only these codes open a shaded strip.
     */
    private boolean isDaytimeHour(int climate) {
        return climate <= 15 && climate >= 7;
    }
}

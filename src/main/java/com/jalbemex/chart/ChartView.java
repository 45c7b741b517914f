/*
 * Callers add series, labels and a view port; onDraw recomputes the x window only after windowSet
 * was cleared by addSeries or setViewPort, so a window dragged in onTouchEvent survives redraws
 * until then. onDraw then derives the y scales from the visible series, measures tick labels to
 * size the plot rectangle, draws title, legend, grid and labels, and clips to the plot while
 * drawing bars or lines. plotWidth, kept from the last draw, turns touch pixels into x units while
 * dragging. The two Paint objects are shared, and each step sets colour, style or alignment before
 * drawing with them.
 */
package com.jalbemex.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Chart drawn on a canvas. By default every series is a line over its own x values and the y
 * axis spans the visible values (growth charts; the last series, the measurements, also gets
 * dots). multiLine draws lines in one unit from zero up; drawBars draws bars side by side, each
 * series scaled to its own maximum (left axis: last series, right axis: first series); stacked
 * draws bars side by side on one scale from zero. X label k sits at x = k. The visible x window
 * comes from setViewPort and can be dragged sideways when scrolling is on.
 */
public class ChartView extends View {

    public boolean drawBars;
    public boolean multiLine;
    public boolean stacked;
    /**
     * Smallest step between drawn x labels; 0 lets the view pick one that keeps labels apart.
     */
    public int labelStep;
    /**
     * X units between vertical grid lines; 0 draws one at each drawn x label.
     */
    public int gridSpacing;

    private final String title;
    private final ArrayList<ChartSeries> series = new ArrayList<>();
    private String[] xLabels;
    private String[] yLabels;
    private int viewStart;
    private int viewSize;
    private boolean scrollable;
    private boolean referenceVisible = true;
    private LegendPosition legendPosition;

    /**
     * False means windowFrom and windowTo are stale and the next onDraw recomputes them from
     * viewStart, viewSize and the data.
     */
    private boolean windowSet;
    private float windowFrom;
    private float windowTo;
    private float lastTouchX;
    /**
     * Pixel width of the last drawn plot area; it starts at 1 so a drag before the first draw does
     * not divide by zero.
     */
    private float plotWidth = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int textColor;

    public ChartView(Context context, String title) {
        super(context);
        this.title = title;
        density = context.getResources().getDisplayMetrics().density;
        // Reads the theme's primary text colour, grey when it is absent; the TypedArray is
        // recycled once read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = a.getColor(0, Color.GRAY);
        a.recycle();
        textPaint.setColor(textColor);
        textPaint.setTextSize(12 * density);
    }

    public void addSeries(ChartSeries s) {
        series.add(s);
        // A new series can widen the x range, so the window is recomputed on the next draw.
        windowSet = false;
        invalidate();
    }

    public void setXLabels(String[] labels) {
        xLabels = labels;
        invalidate();
    }

    /**
     * Labels top to bottom. A numeric label is drawn at its value, any other label evenly spaced.
     */
    public void setYLabels(String[] labels) {
        yLabels = labels;
        invalidate();
    }

    /**
     * Shows x from start over size units (fewer when the data ends sooner); size 0 shows all.
     */
    public void setViewPort(int start, int size) {
        viewStart = start;
        viewSize = size;
        windowSet = false;
        invalidate();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Shows or hides every series but the last one added (the reference curves).
     */
    public void setReferenceVisible(boolean visible) {
        referenceVisible = visible;
        invalidate();
    }

    public void setLegendPosition(LegendPosition position) {
        legendPosition = position;
        invalidate();
    }

    /**
     * Keeps the order of series; with references hidden only the last added series remains, and
     * the list is empty when none were added.
     */
    private ArrayList<ChartSeries> visibleSeries() {
        ArrayList<ChartSeries> result = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            if (referenceVisible || i == series.size() - 1) result.add(series.get(i));
        }
        return result;
    }

    private boolean isBarChart() {
        return drawBars || stacked;
    }

    /**
     * Covers every series, hidden ones included, and skips null points; with no points min stays
     * above max and the range falls back to 0..0.
     */
    private float[] dataRangeX() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ChartSeries s : series) {
            for (ChartPoint p : s.points) {
                if (p == null) continue;
                min = Math.min(min, p.x);
                max = Math.max(max, p.x);
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        return new float[]{min, max};
    }

    /**
     * Example: viewStart 10, viewSize 7 and data up to x 13 give the window 10..13; viewStart 20
     * with the same data gives 20..13, which is empty, so the whole data range is shown instead.
     */
    private void updateWindow() {
        if (windowSet) return;
        float[] range = dataRangeX();
        if (viewSize <= 0) {
            windowFrom = range[0];
            windowTo = range[1];
        } else {
            windowFrom = viewStart;
            windowTo = Math.min(viewStart + viewSize, range[1]);
            if (windowTo <= windowFrom) {
                windowFrom = range[0];
                windowTo = range[1];
            }
        }
        windowSet = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width falls back to 320 dp; the height also falls back to 240 dp when the
        // parent offers 0.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (320 * density);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = (int) (240 * density);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Keeps the parent from taking over the gesture once a drag begins.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] range = dataRangeX();
                float span = windowTo - windowFrom;
                float units = (isBarChart() ? span + 1 : span * 1.04f) / plotWidth;
                float shift = (lastTouchX - event.getX()) * units;
                lastTouchX = event.getX();
                // The shift is clamped so the window stays inside the data range; if the window is
                // wider than the data, both clamps apply and the second wins.
                if (windowFrom + shift < range[0]) shift = range[0] - windowFrom;
                if (windowTo + shift > range[1]) shift = range[1] - windowTo;
                windowFrom += shift;
                windowTo += shift;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateWindow();
        ArrayList<ChartSeries> shown = visibleSeries();
        float pad = 6 * density;
        float textH = textPaint.getTextSize();
        float top = pad;

        textPaint.setTextAlign(Paint.Align.CENTER);
        if (title != null && title.length() > 0) {
            canvas.drawText(title, getWidth() / 2f, top + textH, textPaint);
            top += textH + pad;
        }
        if (legendPosition == LegendPosition.TOP) {
            top = drawLegend(canvas, shown, top, pad, textH);
        }

        // Bars get half a unit on each side so the first and last bar groups fit; lines get 2% of
        // the span.
        float xPad = isBarChart() ? 0.5f : (windowTo - windowFrom) * 0.02f;
        float xFrom = windowFrom - xPad;
        float xTo = windowTo + xPad;
        if (xTo - xFrom < 0.001f) {
            // a single x value sits in the middle of the plot
            xFrom -= 0.5f;
            xTo = xFrom + 1;
        }

        // y scales: one per series for drawBars, one shared otherwise
        float[] yMin = new float[shown.size()];
        float[] yMax = new float[shown.size()];
        float sharedMin = Float.MAX_VALUE, sharedMax = -Float.MAX_VALUE;
        for (int i = 0; i < shown.size(); i++) {
            // Bar and multi-line charts scale to all points of a series; plain lines only to
            // points near the visible window, so scrolling can rescale the y axis.
            float[] r = valueRange(shown.get(i), (drawBars || stacked || multiLine) ? -Float.MAX_VALUE : xFrom,
                    (drawBars || stacked || multiLine) ? Float.MAX_VALUE : xTo);
            yMin[i] = r[0];
            yMax[i] = r[1];
            sharedMin = Math.min(sharedMin, r[0]);
            sharedMax = Math.max(sharedMax, r[1]);
        }
        // No points at all gives a 0..1 scale.
        if (sharedMin > sharedMax) {
            sharedMin = 0;
            sharedMax = 1;
        }
        if (isBarChart() || multiLine) {
            sharedMin = 0;
            sharedMax = axisMax(sharedMax);
        } else {
            // Example: values 3..13 give a margin of 0.5, so the axis runs 2.5..13.5.
            float margin = (sharedMax - sharedMin) * 0.05f;
            sharedMin -= margin;
            sharedMax += margin;
        }
        // Keeps toY from dividing by zero when every value is equal.
        if (sharedMax - sharedMin < 0.001f) sharedMax = sharedMin + 1;

        // Axis labels decide the margins of the plot area.
        float[] leftTicks = drawBars && shown.size() > 0
                ? niceTicks(0, axisMax(yMax[shown.size() - 1]), isWhole(shown.get(shown.size() - 1)))
                : niceTicks(sharedMin, sharedMax, isWhole(shown));
        // Only drawBars with two or more series has a right axis, scaled to the first series; its
        // label width then narrows the plot.
        float[] rightTicks = drawBars && shown.size() > 1 ? niceTicks(0, axisMax(yMax[0]), isWhole(shown.get(0))) : null;
        float leftW = 0, rightW = 0;
        // Fixed yLabels are measured when given, except under drawBars, which always uses computed
        // ticks.
        if (yLabels != null && !drawBars) {
            for (String l : yLabels) leftW = Math.max(leftW, textPaint.measureText(l));
        } else {
            for (float t : leftTicks) leftW = Math.max(leftW, textPaint.measureText(formatTick(t, leftTicks)));
        }
        if (rightTicks != null) {
            for (float t : rightTicks) rightW = Math.max(rightW, textPaint.measureText(formatTick(t, rightTicks)));
        }
        // The left margin fits the widest y label plus padding, and the bottom leaves room for one
        // row of x labels.
        RectF plot = new RectF(leftW + 2 * pad, top + textH / 2, getWidth() - pad - (rightW > 0 ? rightW + pad : 0),
                getHeight() - textH - 2 * pad);
        // Too small a view ends the draw after the title and legend.
        if (plot.width() <= 0 || plot.height() <= 0) return;
        plotWidth = plot.width();

        float leftMin = drawBars ? 0 : sharedMin;
        float leftMax = drawBars && shown.size() > 0 ? axisMax(yMax[shown.size() - 1]) : sharedMax;

        // horizontal grid and y labels
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // Grid lines use the text colour at a quarter alpha.
        paint.setColor((textColor & 0x00ffffff) | 0x40000000);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        if (yLabels != null && !drawBars) {
            float lastY = Float.MAX_VALUE;
            for (int i = 0; i < yLabels.length; i++) {
                float value;
                try {
                    value = Float.parseFloat(yLabels[i]);
                } catch (NumberFormatException e) {
                    // A non-numeric label i of n sits at fraction i/(n-1) down from leftMax; three
                    // labels on 0..10 land at 10, 5 and 0.
                    value = leftMax - (leftMax - leftMin) * (yLabels.length > 1 ? i / (float) (yLabels.length - 1) : 0);
                }
                if (value < leftMin || value > leftMax) continue;
                float y = toY(value, leftMin, leftMax, plot);
                // Skips a label closer than one text height to the last drawn one, so labels never
                // overlap.
                if (Math.abs(lastY - y) < textH) continue;
                lastY = y;
                canvas.drawLine(plot.left, y, plot.right, y, paint);
                canvas.drawText(yLabels[i], plot.left - pad, y + textH / 3, textPaint);
            }
        } else {
            for (float t : leftTicks) {
                if (t < leftMin || t > leftMax) continue;
                float y = toY(t, leftMin, leftMax, plot);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
                // Under drawBars the left labels take the colour of the last series they belong
                // to; textColor is restored after the right axis.
                if (drawBars && shown.size() > 0) textPaint.setColor(shown.get(shown.size() - 1).color);
                canvas.drawText(formatTick(t, leftTicks), plot.left - pad, y + textH / 3, textPaint);
            }
        }
        if (rightTicks != null) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(shown.get(0).color);
            float rightMax = axisMax(yMax[0]);
            for (float t : rightTicks) {
                // Right ticks are built up to the same axisMax, so only float rounding can push
                // one past the top.
                if (t > rightMax) continue;
                canvas.drawText(formatTick(t, rightTicks), plot.right + pad, toY(t, 0, rightMax, plot) + textH / 3, textPaint);
            }
        }
        textPaint.setColor(textColor);

        // x labels and vertical grid
        textPaint.setTextAlign(Paint.Align.CENTER);
        float unitPx = plot.width() / (xTo - xFrom);
        int step = Math.max(1, labelStep);
        float widest = 0;
        if (xLabels != null) {
            for (String l : xLabels) if (l != null) widest = Math.max(widest, textPaint.measureText(l));
        }
        while (step * unitPx < widest + pad) step++;
        int gridStep = gridSpacing > 0 ? gridSpacing : step;
        // Only whole x values get grid lines and labels, and label k shows only when k is a
        // multiple of step, so labels stay aligned to 0 while scrolling.
        for (int k = (int) Math.ceil(xFrom); k <= Math.floor(xTo); k++) {
            float x = plot.left + (k - xFrom) * unitPx;
            if (k % gridStep == 0) canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            if (xLabels != null && k >= 0 && k < xLabels.length && k % step == 0 && xLabels[k] != null) {
                canvas.drawText(xLabels[k], x, plot.bottom + pad + textH, textPaint);
            }
        }
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

        canvas.save();
        // Clipping keeps lines and bars of points outside the window out of the margins; restore
        // undoes it.
        canvas.clipRect(plot);
        if (isBarChart()) {
            drawBarSeries(canvas, shown, yMax, plot, xFrom, unitPx, sharedMax);
        } else {
            for (int i = 0; i < shown.size(); i++) {
                // Only the last added series is drawn thicker with dots in plain line mode;
                // multiLine gives every series dots.
                boolean measure = !multiLine && shown.get(i) == series.get(series.size() - 1);
                drawLine(canvas, shown.get(i), plot, xFrom, unitPx, sharedMin, sharedMax, multiLine || measure);
            }
        }
        canvas.restore();
    }

    private float drawLegend(Canvas canvas, ArrayList<ChartSeries> shown, float top, float pad, float textH) {
        float x = pad;
        float rowTop = top;
        boolean any = false;
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (ChartSeries s : shown) {
            if (s.title == null || s.title.length() == 0) continue;
            any = true;
            float w = textH + pad / 2 + textPaint.measureText(s.title) + pad * 2;
            // Wraps to a new row when the item would overflow, but never before the first item of
            // a row.
            if (x + w > getWidth() && x > pad) {
                x = pad;
                rowTop += textH + pad / 2;
            }
            paint.setColor(s.color);
            canvas.drawRect(x, rowTop + textH * 0.15f, x + textH * 0.8f, rowTop + textH * 0.95f, paint);
            canvas.drawText(s.title, x + textH + pad / 2, rowTop + textH * 0.85f, textPaint);
            x += w;
        }
        // Returns the new top for the plot, unchanged when no series has a title.
        return any ? rowTop + textH + pad : top;
    }

    private void drawLine(Canvas canvas, ChartSeries s, RectF plot, float xFrom, float unitPx,
                          float min, float max, boolean dots) {
        paint.setColor(s.color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((dots ? 2.5f : 1.5f) * density);
        Path path = new Path();
        boolean started = false;
        for (ChartPoint p : s.points) {
            if (p == null) continue;
            // Null points are skipped without breaking the line, so the path joins their
            // neighbours.
            float x = plot.left + (p.x - xFrom) * unitPx;
            float y = toY(p.y, min, max, plot);
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
        }
        canvas.drawPath(path, paint);
        if (dots) {
            paint.setStyle(Paint.Style.FILL);
            for (ChartPoint p : s.points) {
                if (p == null) continue;
                canvas.drawCircle(plot.left + (p.x - xFrom) * unitPx, toY(p.y, min, max, plot), 3 * density, paint);
            }
        }
    }

    private void drawBarSeries(Canvas canvas, ArrayList<ChartSeries> shown, float[] yMax, RectF plot,
                               float xFrom, float unitPx, float sharedMax) {
        if (shown.isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        // Each x unit holds a group 80% wide, split equally among series; bar i is offset i bar
        // widths from the group's left edge. Example: 3 series at 30 px per unit give 8 px bars.
        float group = unitPx * 0.8f;
        float barW = group / shown.size();
        for (int i = 0; i < shown.size(); i++) {
            ChartSeries s = shown.get(i);
            float max = drawBars ? axisMax(yMax[i]) : sharedMax;
            paint.setColor(s.color);
            for (ChartPoint p : s.points) {
                // Zero and negative values draw no bar.
                if (p == null || p.y <= 0) continue;
                float left = plot.left + (p.x - xFrom) * unitPx - group / 2 + i * barW;
                // A 1 px gap separates neighbouring bars when they are wider than 3 px.
                canvas.drawRect(left, toY(p.y, 0, max, plot), left + barW - (barW > 3 ? 1 : 0), plot.bottom, paint);
            }
        }
    }

    private static float[] valueRange(ChartSeries s, float xFrom, float xTo) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ChartPoint p : s.points) {
            // Points up to one unit outside the window still count, so a line leaving the plot
            // edge stays on scale.
            if (p == null || p.x < xFrom - 1 || p.x > xTo + 1) continue;
            min = Math.min(min, p.y);
            max = Math.max(max, p.y);
        }
        return new float[]{min, max};
    }

    /**
     * Top of a scale that starts at zero, with some room above the highest value.
     */
    private static float axisMax(float max) {
        // Example: 50 gives 54. An empty range's -Float.MAX_VALUE and any zero or negative maximum
        // give 1, so the axis runs 0..1.
        return max > 0 && max != -Float.MAX_VALUE ? max * 1.08f : 1;
    }

    private static boolean isWhole(ChartSeries s) {
        for (ChartPoint p : s.points) {
            if (p != null && p.y != Math.round(p.y)) return false;
        }
        return true;
    }

    private static boolean isWhole(ArrayList<ChartSeries> list) {
        for (ChartSeries s : list) {
            if (!isWhole(s)) return false;
        }
        return true;
    }

    private static float toY(float value, float min, float max, RectF plot) {
        return plot.bottom - (value - min) / (max - min) * plot.height();
    }

    /**
     * About five round values between min and max; whole steps only for counts.
     */
    private static float[] niceTicks(float min, float max, boolean whole) {
        // Example: 0..54 gives raw 13.5, magnitude 10 and normalised 1.35, so step 10 and ticks 0
        // to 50; the 1e-4 keeps a tick equal to max from being lost to float rounding.
        float raw = (max - min) / 4;
        float mag = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float norm = raw / mag;
        float step = (norm < 1.5f ? 1 : norm < 3 ? 2 : norm < 7 ? 5 : 10) * mag;
        // Counts never get fractional steps.
        if (whole && step < 1) step = 1;
        float first = (float) Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-4) + 1;
        float[] ticks = new float[Math.max(n, 0)];
        for (int i = 0; i < ticks.length; i++) ticks[i] = first + i * step;
        return ticks;
    }

    private static String formatTick(float value, float[] ticks) {
        // Decimals follow the tick step: whole numbers for steps of 1 or more, one decimal from
        // 0.1, two below that; a single tick counts as step 1.
        float step = ticks.length > 1 ? ticks[1] - ticks[0] : 1;
        if (step >= 1) return String.valueOf(Math.round(value));
        return String.format(Locale.getDefault(), step >= 0.1f ? "%.1f" : "%.2f", value);
    }
}

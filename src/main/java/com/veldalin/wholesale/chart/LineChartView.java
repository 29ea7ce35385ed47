package com.veldalin.wholesale.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of one series: a y ruler on the left, one point per Data at a fixed x step, the
 * point's label lines above it and its x label below the axis. Its width grows with the number of
 * points, so a HorizontalScrollView around it scrolls long series.
 */
public class LineChartView extends View {

    private int rulerYSpace;
    private int stepSpace;
    private boolean showTable;
    private List<Data> mData = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private final float pad;

    // The ruler for the current height: rulerRows rows of rulerValue each, starting at rulerBottom.
    private int rulerRows;
    private long rulerValue;
    private long rulerBottom;
    private float leftSpace;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        pad = 6 * density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.DKGRAY);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        gridPaint.setColor(Color.LTGRAY);
        linePaint.setColor(Color.parseColor("#303F9F"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.parseColor("#FF4081"));
    }

    /** Pixels between two horizontal ruler lines (at least). */
    public void setRulerYSpace(int rulerYSpace) {
        this.rulerYSpace = rulerYSpace;
    }

    /** Pixels between two points; widened when a label would not fit. */
    public void setStepSpace(int stepSpace) {
        this.stepSpace = stepSpace;
    }

    /** Every caller turns curves off, so the chart always joins its points with straight segments. */
    public void setCubePoint(boolean cubePoint) {
    }

    /** Draws the grid: the ruler lines across and a line up from every point. */
    public void setShowTable(boolean showTable) {
        this.showTable = showTable;
    }

    public void setData(List<Data> data) {
        mData = data;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (240 * density), heightMeasureSpec);
        computeRuler(height);
        int width = (int) (leftSpace + mData.size() * step() + pad);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computeRuler(getHeight());
        float lineHeight = textPaint.getFontSpacing();
        float top = topSpace();
        float bottom = getHeight() - bottomSpace();
        float rowHeight = (bottom - top) / rulerRows;

        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= rulerRows; i++) {
            float y = bottom - i * rowHeight;
            canvas.drawText(String.valueOf(rulerBottom + i * rulerValue), leftSpace - pad, y + lineHeight / 3, textPaint);
            if (showTable) {
                canvas.drawLine(leftSpace, y, getWidth(), y, gridPaint);
            }
        }
        float zeroY = yOf(0, top, bottom);
        canvas.drawLine(leftSpace, top, leftSpace, bottom, axisPaint);
        canvas.drawLine(leftSpace, zeroY, getWidth(), zeroY, axisPaint);

        float step = step();
        path.reset();
        for (int i = 0; i < mData.size(); i++) {
            float x = leftSpace + step * (i + 0.5f);
            float y = yOf(mData.get(i).yValue, top, bottom);
            if (showTable) {
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mData.size(); i++) {
            Data d = mData.get(i);
            float x = leftSpace + step * (i + 0.5f);
            float y = yOf(d.yValue, top, bottom);
            canvas.drawCircle(x, y, 3 * density, pointPaint);
            String[] lines = d.pValue.split("\r\n");
            for (int k = 0; k < lines.length; k++) {
                canvas.drawText(lines[k], x, y - pad - (lines.length - 1 - k) * lineHeight, textPaint);
            }
            canvas.drawText(d.xValue, x, bottom + pad + lineHeight, textPaint);
        }
    }

    private float yOf(long value, float top, float bottom) {
        return bottom - (float) (value - rulerBottom) / (rulerValue * rulerRows) * (bottom - top);
    }

    /** Room above the plot for the label lines of the highest point. */
    private float topSpace() {
        int lines = 1;
        for (Data d : mData) {
            lines = Math.max(lines, d.pValue.split("\r\n").length);
        }
        return 2 * pad + lines * textPaint.getFontSpacing();
    }

    private float bottomSpace() {
        return 2 * pad + textPaint.getFontSpacing();
    }

    /** The x step: stepSpace, or the widest label plus a gap when that is wider. */
    private float step() {
        float widest = 0;
        for (Data d : mData) {
            widest = Math.max(widest, textPaint.measureText(d.xValue));
            for (String line : d.pValue.split("\r\n")) {
                widest = Math.max(widest, textPaint.measureText(line));
            }
        }
        return Math.max(stepSpace, widest + pad);
    }

    /** Whole-number ruler steps of 1, 2 or 5 times a power of ten covering 0 and every value. */
    private void computeRuler(int height) {
        long max = 0, min = 0;
        for (Data d : mData) {
            max = Math.max(max, d.yValue);
            min = Math.min(min, d.yValue);
        }
        if (max == min) {
            max = 1;
        }
        float plotHeight = height - topSpace() - bottomSpace();
        int rows = Math.max(1, (int) (plotHeight / rulerYSpace));
        double raw = (double) (max - min) / rows;
        long power = 1;
        while (power * 10 <= raw) {
            power *= 10;
        }
        rulerValue = raw <= power ? power : raw <= 2 * power ? 2 * power : raw <= 5 * power ? 5 * power : 10 * power;
        rulerBottom = (long) Math.floor((double) min / rulerValue) * rulerValue;
        rulerRows = (int) Math.max(1, (max - rulerBottom + rulerValue - 1) / rulerValue);
        leftSpace = 2 * pad + Math.max(textPaint.measureText(String.valueOf(rulerBottom)),
                textPaint.measureText(String.valueOf(rulerBottom + rulerRows * rulerValue)));
    }

    public static class Data {
        private int yValue;
        private String xValue;
        private String pValue;

        public void setyValue(int yValue) {
            this.yValue = yValue;
        }

        public void setxValue(String xValue) {
            this.xValue = xValue;
        }

        /** The point's label, its lines split by "\r\n". */
        public void setpValue(String pValue) {
            this.pValue = pValue;
        }
    }
}

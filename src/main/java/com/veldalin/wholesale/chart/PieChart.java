/*
 * Draws a pie and its legend from a list of slices and a separately given sum. setData and
 * setSumValue only store their inputs and request a redraw; onDraw recomputes the whole layout
 * from the current size on every pass. The circle sits on the left, sized by the height or half
 * the width, and the legend rows sit to its right, centred vertically as a block. Both setters
 * should run before the first draw, since every slice is divided by mSum.
 */
package com.veldalin.wholesale.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie of slices measured against a given sum: each slice takes value/sum of the circle from the
 * top, clockwise, and what the slices leave stays plain. A legend beside the circle gives each
 * slice's caption, value and percent of the sum.
 */
public class PieChart extends View {

    /**
     * Slice colours cycle by index, so a fifth slice reuses the first colour; each legend square
     * uses slicePaint right after the slice, so it matches its slice.
     */
    private static final int[] COLORS = {Color.parseColor("#303F9F"), Color.parseColor("#FF4081"),
            Color.parseColor("#43A047"), Color.parseColor("#FFA000")};

    private List<PieData> mData = new ArrayList<>();
    private int mDecimals;
    /**
     * The whole circle's value, set apart from the slices; if the slices sum to less, the rest
     * stays grey, e.g. sum 100 with slices 30 and 20 leaves half the circle plain.
     */
    private int mSum;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        restPaint.setColor(Color.parseColor("#E0E0E0"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.DKGRAY);
    }

    /** The slices, and the number of decimals of the percents in the legend. */
    public void setData(List<PieData> data, int decimals) {
        mData = data;
        mDecimals = decimals;
        invalidate();
    }

    /** The value of the whole circle. */
    public void setSumValue(int sum) {
        mSum = sum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the full offered width under EXACTLY or AT_MOST; height asks for
        // 180 dp, capped by the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (180 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 8 * density;
        // Fits both the height and half the width, less padding on each side; e.g. 600 by 360 px
        // at density 2 gives min(360, 300) - 32 = 268.
        float diameter = Math.min(getHeight(), getWidth() / 2f) - 2 * pad;
        oval.set(pad, (getHeight() - diameter) / 2, pad + diameter, (getHeight() + diameter) / 2);
        canvas.drawOval(oval, restPaint);

        float lineHeight = textPaint.getFontSpacing();
        // -90 degrees is the top, and drawArc sweeps clockwise, so each slice starts where the
        // previous one ended.
        float start = -90;
        // Centres a block of rows spaced 1.5 line heights apart; row i's baseline is (i + 1) steps
        // below the block's top.
        float legendY = (getHeight() - mData.size() * 1.5f * lineHeight) / 2;
        for (int i = 0; i < mData.size(); i++) {
            PieData d = mData.get(i);
            // Float division because of 360f; value 25 of sum 200 gives a 45 degree sweep.
            float sweep = 360f * d.value / mSum;
            slicePaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            start += sweep;

            float y = legendY + (i + 1) * 1.5f * lineHeight;
            canvas.drawRect(oval.right + 2 * pad, y - textPaint.getTextSize(), oval.right + 2 * pad + textPaint.getTextSize(), y, slicePaint);
            // mDecimals goes into the pattern, so 1 gives %.1f%% and 25 of 200 shows 12.5%; the
            // default locale picks the decimal separator.
            String percent = String.format("%." + mDecimals + "f%%", 100f * d.value / mSum);
            canvas.drawText(d.label + " " + d.value + " (" + percent + ")", oval.right + 3 * pad + textPaint.getTextSize(), y, textPaint);
        }
    }
}

package com.veldalin.wholesale.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Compares two amounts per period: the previous one (grey) and the current one (blue) as two bars
 * side by side, each with its label lines above it, the period's ratio text above the pair and the
 * period's name below the axis.
 */
public class DoubleLineChatView extends View {

    private static final int PREVIOUS_COLOR = Color.parseColor("#90A4AE");
    private static final int CURRENT_COLOR = Color.parseColor("#303F9F");

    private double[] mPrevious = new double[0];
    private double[] mCurrent = new double[0];
    private String[] mNames = new String[0];
    private String[] mTitles = new String[0];
    private String[] mPreviousLabels = new String[0];
    private String[] mCurrentLabels = new String[0];
    // Share of the bars' heights drawn, raised from 0 to 1 by start().
    private float mProgress = 1f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private final Paint axisPaint = new Paint();
    private final float density;
    private final float pad;

    public DoubleLineChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        pad = 6 * density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.set(textPaint);
        titlePaint.setColor(Color.parseColor("#FF4081"));
        titlePaint.setFakeBoldText(true);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
    }

    /**
     * One entry per period in every array: previous and current amounts, the period names, the
     * ratio texts, and the previous and current labels (lines split by "\n").
     */
    public void setData(double[] previous, double[] current, String[] names, String[] titles,
                        String[] previousLabels, String[] currentLabels) {
        mPrevious = previous;
        mCurrent = current;
        mNames = names;
        mTitles = titles;
        mPreviousLabels = previousLabels;
        mCurrentLabels = currentLabels;
        requestLayout();
        invalidate();
    }

    /** Grows the bars from the axis to their heights. */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (2 * pad + mNames.length * minGroupWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (240 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = textPaint.getFontSpacing();
        float top = 3 * pad + 3 * lineHeight;
        float bottom = getHeight() - 2 * pad - lineHeight;
        double max = 0, min = 0;
        for (int i = 0; i < mNames.length; i++) {
            max = Math.max(max, Math.max(mPrevious[i], mCurrent[i]));
            min = Math.min(min, Math.min(mPrevious[i], mCurrent[i]));
        }
        if (max == min) {
            max = 1;
        }
        float scale = (float) ((bottom - top) / (max - min));
        float zeroY = (float) (bottom + min * scale);
        canvas.drawLine(pad, zeroY, getWidth() - pad, zeroY, axisPaint);

        if (mNames.length == 0) {
            return;
        }
        float group = Math.max(minGroupWidth(), (getWidth() - 2 * pad) / mNames.length);
        float barWidth = group / 4;
        for (int i = 0; i < mNames.length; i++) {
            float center = pad + group * (i + 0.5f);
            float previousTop = drawBar(canvas, center - group / 4, barWidth, mPrevious[i], mPreviousLabels[i], PREVIOUS_COLOR, zeroY, scale);
            float currentTop = drawBar(canvas, center + group / 4, barWidth, mCurrent[i], mCurrentLabels[i], CURRENT_COLOR, zeroY, scale);
            canvas.drawText(mTitles[i], center, Math.min(previousTop, currentTop) - pad, titlePaint);
            canvas.drawText(mNames[i], center, bottom + pad + lineHeight, textPaint);
        }
    }

    /** Draws one bar and its label above it; returns the top of the label. */
    private float drawBar(Canvas canvas, float center, float barWidth, double value, String label, int color,
                          float zeroY, float scale) {
        float valueY = zeroY - (float) (value * scale);
        barPaint.setColor(color);
        canvas.drawRect(center - barWidth / 2, Math.min(zeroY, zeroY - (zeroY - valueY) * mProgress),
                center + barWidth / 2, Math.max(zeroY, zeroY - (zeroY - valueY) * mProgress), barPaint);
        float lineHeight = textPaint.getFontSpacing();
        String[] lines = label.split("\n");
        float y = Math.min(valueY, zeroY) - pad;
        for (int k = lines.length - 1; k >= 0; k--) {
            canvas.drawText(lines[k], center, y, textPaint);
            y -= lineHeight;
        }
        return y + lineHeight - textPaint.getTextSize();
    }

    /** A period's width: two label columns side by side, or the title or name when wider. */
    private float minGroupWidth() {
        float widest = 0;
        for (int i = 0; i < mNames.length; i++) {
            for (String line : (mPreviousLabels[i] + "\n" + mCurrentLabels[i]).split("\n")) {
                widest = Math.max(widest, 2 * textPaint.measureText(line));
            }
            widest = Math.max(widest, titlePaint.measureText(mTitles[i]));
            widest = Math.max(widest, textPaint.measureText(mNames[i]));
        }
        return Math.max(widest + 2 * pad, 48 * density);
    }
}

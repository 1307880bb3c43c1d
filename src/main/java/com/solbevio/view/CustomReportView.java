/*
 * Draws a horizontal bar split into equal-width segments, one per colour, with each segment's
 * label above it, the inner bounds below the joins between segments, and a ringed marker placed by
 * linear interpolation within the value's segment. setData stores the arrays and requests a
 * redraw, onMeasure sizes the height for two lines of text plus the bar, and onDraw does all the
 * layout on each pass.
 */
package com.solbevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solbevio.view.utils.Utili;

/**
 * Range bar of one report indicator: equal segments for the levels, each level's name above its
 * segment, the bounds between levels below the bar, and a marker at the value.
 */
public class CustomReportView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] edges;
    private int[] colors;
    private String[] labels;
    private float value;

    public CustomReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(Utili.size2sp(11, context));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * edges: the n+1 ascending bounds of n levels; colors: n colour ints; labels: n level names
     * (or null); value: the measured value.
     */
    public void setData(float[] edges, int[] colors, String[] labels, float value) {
        this.edges = edges;
        this.colors = colors;
        this.labels = labels;
        this.value = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is two text lines plus 22dp of gaps and bar, plus vertical padding;
        // resolveSize lets an exact or at-most parent size override it.
        int height = (int) (Utili.getTextHeight(paint) * 2 + Utili.dip2px(22)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData has supplied edges and at least one colour.
        if (edges == null || colors == null || colors.length == 0) {
            return;
        }
        int n = colors.length;
        float left = getPaddingLeft();
        // Segments have equal width whatever the spacing of the bounds, so a wide range of values
        // and a narrow one take the same space.
        float segment = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
        float textHeight = Utili.getTextHeight(paint);
        float barTop = getPaddingTop() + textHeight + Utili.dip2px(6);
        float barBottom = barTop + Utili.dip2px(6);
        paint.setStyle(Paint.Style.FILL);
        int level = 0;
        for (int i = 0; i < n; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(left + segment * i, barTop, left + segment * (i + 1), barBottom, paint);
            paint.setColor(Color.GRAY);
            if (labels != null) {
                // labels, when not null, must hold at least n entries, one per colour.
                canvas.drawText(labels[i], left + segment * (i + 0.5f), barTop - Utili.dip2px(6), paint);
            }
            if (i > 0) {
                // Only the inner bounds edges[1] to edges[n-1] are printed, each under the join
                // between two segments; the outer bounds stay unlabelled.
                canvas.drawText(format(edges[i]), left + segment * i, barBottom + textHeight + Utili.dip2px(2), paint);
            }
            // level becomes the last segment whose lower bound is at or below value. A value below
            // edges[0] leaves it at 0, and a value above every bound gives n-1.
            if (value >= edges[i]) {
                level = i;
            }
        }
        // Needs edges to hold at least n+1 values. With edges {0, 18.5, 24, 28, 40} and value 22,
        // level is 1, span is 5.5 and part is 3.5 / 5.5, about 0.64, so the marker sits at left +
        // segment * 1.64.
        float span = edges[level + 1] - edges[level];
        // A zero-width segment puts the marker at its middle instead of dividing by zero.
        float part = span > 0 ? (value - edges[level]) / span : 0.5f;
        // Clamping part to the range 0 to 1 pins values outside the bounds to the bar's ends
        // instead of drawing the marker outside the bar.
        float x = left + segment * (level + Math.max(0, Math.min(1, part)));
        float cy = (barTop + barBottom) / 2;
        // A white filled disc is drawn first and then a ring in the segment's colour on top, so
        // the marker covers the bar beneath it.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, Utili.dip2px(6), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utili.dip2px(2));
        paint.setColor(colors[level]);
        canvas.drawCircle(x, cy, Utili.dip2px(6), paint);
    }

    private static String format(float f) {
        // Whole numbers print without decimals, and others are rounded to one decimal place: 24.0
        // gives "24", and 18.46 gives 18.5.
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(Math.round(f * 10) / 10f);
    }
}

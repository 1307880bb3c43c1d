/*
 * Builds on BodyroundTrendView's inherited datas, offsetX, maxOffsetX and contentArea to feed
 * Units as points, scroll to a chosen point and draw a dashed goal line on the "weight" chart.
 * After new data, a size change, setDateSection or any touch that changes offsetX, requestEdge
 * reports the first and last visible point indexes to GetEdgeImp. Each touch is checked here for
 * taps and vertical moves first, then passed to the parent view, which may change offsetX.
 */
package com.solbevio.view.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solbevio.btcontrol.widget.BodyroundTrendView;
import com.solbevio.code.R;
import com.solbevio.code.util.PointUtil;
import com.solbevio.view.utils.Unit;
import com.solbevio.view.utils.Utili;

import java.util.ArrayList;
import java.util.List;

/**
 * The trend chart: BodyroundTrendView fed with Units, plus a goal line on the weight chart. It
 * reports the visible edge points after new data or a scroll, the tapped point and vertical drags.
 */
public class SuitLines extends BodyroundTrendView {

    public interface GetEdgeImp {
        /** edgeIndexes[0] and edgeIndexes[1]: the indexes of the left- and rightmost visible points. */
        void requestLeftEdge(SuitLines view, int[] edgeIndexes);
    }

    public interface CheckPointImp {
        /** index: the tapped point, or -1 when the tap hit none. */
        void checkIndex(SuitLines view, int index);
    }

    public interface YScrollLenster {
        /**
         * offset is the vertical distance in pixels since the previous down or move event,
         * positive when the finger moves down.
         */
        void scrrolYOffset(float offset);
    }

    private final Paint goalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint goalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GetEdgeImp edgeImp;
    private CheckPointImp pointImp;
    private YScrollLenster yScrollLenster;
    private Unit goalUnit;
    private String type;
    private int lineColor;
    private float downX;
    private float downY;
    private float lastY;

    public SuitLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        int goalColor = getResources().getColor(R.color.view_goal_line);
        goalLinePaint.setColor(goalColor);
        goalLinePaint.setStyle(Paint.Style.STROKE);
        goalLinePaint.setStrokeWidth(Utili.dip2px(1));
        goalLinePaint.setPathEffect(new DashPathEffect(new float[]{Utili.dip2px(4), Utili.dip2px(4)}, 0));
        goalTextPaint.setColor(goalColor);
        goalTextPaint.setTextSize(Utili.size2sp(11, context));
        goalTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /** colors: resolved colour ints; the first one is the line colour. */
    public void setDefaultOneLineColor(int[] colors) {
        // Only the first colour is used; it is kept so that feedWithAnim can apply it again after
        // new data.
        lineColor = colors[0];
        circlePaint.setColor(lineColor);
        invalidate();
    }

    public void setEdgeImp(GetEdgeImp edgeImp) {
        this.edgeImp = edgeImp;
    }

    public void setPointImp(CheckPointImp pointImp) {
        this.pointImp = pointImp;
    }

    public void setyScrollLenster(YScrollLenster yScrollLenster) {
        this.yScrollLenster = yScrollLenster;
    }

    /** The goal weight (kg); drawn on the "weight" chart when above 0. */
    public void setGoalUnit(Unit goalUnit) {
        this.goalUnit = goalUnit;
        invalidate();
    }

    public void feedWithAnim(List<Unit> data, String type) {
        this.type = type;
        List<PointUtil> points = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Unit unit = data.get(i);
            // Points are built in the order of data, each with its position i, so the indexes
            // later reported to the listeners are positions in this list.
            points.add(new PointUtil(unit.getValue(), i, unit.getxText(), unit.getValueStr()));
        }
        setData(points, android.R.color.transparent, R.color.trend_color_bg);
        // A lineColor of 0 means setDefaultOneLineColor has not run, so the circle paint is left
        // as setData set it.
        if (lineColor != 0) {
            circlePaint.setColor(lineColor);
        }
        requestEdge();
    }

    /** Scrolls so that the point fromIndex (or toIndex, when fromIndex is -1) is at the left edge. */
    public void setDateSection(int fromIndex, int toIndex) {
        int index = fromIndex >= 0 ? fromIndex : toIndex;
        if (index < 0 || datas == null || index >= datas.size()) {
            return;
        }
        // Clamps the offset to the range -maxOffsetX to 0. For example, contentArea.left 40 and a
        // point at x 300 give -260, which becomes -200 when maxOffsetX is 200, so the chart never
        // scrolls past either end.
        offsetX = Math.max(-maxOffsetX, Math.min(0, contentArea.left - datas.get(index).getXY().x));
        invalidate();
        requestEdge();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestEdge();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Saved so that, once the parent has handled the event, a scroll can be detected and the
        // edges reported again.
        float oldOffsetX = offsetX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (yScrollLenster != null) {
                    // Reported on every move whatever its direction, including during a horizontal
                    // drag.
                    yScrollLenster.scrrolYOffset(event.getY() - lastY);
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // the same 20 px that BodyroundTrendView takes for a tap
                if (pointImp != null && Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
                    // pointAt returns -1 when no point is near, and that value is passed on
                    // unchanged.
                    pointImp.checkIndex(this, pointAt(event.getX()));
                }
                break;
        }
        boolean handled = super.onTouchEvent(event);
        if (offsetX != oldOffsetX) {
            requestEdge();
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for a goal of 0 or less, for any chart type other than "weight", or
        // when there are no points.
        if (goalUnit == null || goalUnit.getValue() <= 0 || !"weight".equals(type) || datas == null || datas.isEmpty()) {
            return;
        }
        // a goal outside the Y range is drawn at the edge it lies beyond
        float y = Math.max(contentArea.top, getYCalAxle(goalUnit.getValue()));
        canvas.drawLine(contentArea.left, y, contentArea.right, y, goalLinePaint);
        canvas.drawText(goalUnit.getValueStr(), contentArea.right, y - Utili.dip2px(3), goalTextPaint);
    }

    private void requestEdge() {
        if (edgeImp == null || datas == null || datas.isEmpty()) {
            return;
        }
        int left = -1;
        int right = -1;
        for (int i = 0; i < datas.size(); i++) {
            float x = datas.get(i).getXY().x + offsetX;
            // One pixel of slack on each side still counts a point lying exactly on an edge, after
            // float rounding, as visible.
            if (x >= contentArea.left - 1 && x <= contentArea.right + 1) {
                if (left < 0) {
                    left = i;
                }
                right = i;
            }
        }
        // When no point lies in the content area the listener is not called, so it keeps the last
        // edges it was given.
        if (left >= 0) {
            edgeImp.requestLeftEdge(this, new int[]{left, right});
        }
    }

    private int pointAt(float x) {
        int index = -1;
        // A tap farther than 20 dp from every point gives -1. The strict comparison keeps the
        // lower index on a tie: with points at 100 and 130 and offset 0, a tap at 115 is 15 from
        // each and returns the first.
        float nearest = Utili.dip2px(20);
        for (int i = 0; i < datas.size(); i++) {
            float distance = Math.abs(datas.get(i).getXY().x + offsetX - x);
            if (distance < nearest) {
                nearest = distance;
                index = i;
            }
        }
        return index;
    }
}

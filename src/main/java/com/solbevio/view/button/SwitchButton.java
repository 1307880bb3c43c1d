/*
 * Draws a pill-shaped on/off switch whose state lives in checked. The constructor makes the view
 * clickable, so the framework calls performClick on a tap; performClick flips the state, redraws
 * and notifies the listener, while setChecked only sets the state and redraws.
 */
package com.solbevio.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solbevio.code.R;
import com.solbevio.view.utils.Utili;

/**
 * An on/off switch. A tap toggles it and tells the OnChangedListener; setChecked does not.
 */
public class SwitchButton extends View {

    public interface OnChangedListener {
        void OnChanged(SwitchButton v, boolean checkState);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnChangedListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so checkState is already the new value.
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 30 dp; resolveSize keeps that unless the parent's spec is exact or allows
        // less.
        setMeasuredDimension(resolveSize((int) Utili.dip2px(50), widthMeasureSpec), resolveSize((int) Utili.dip2px(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        paint.setColor(getResources().getColor(checked ? R.color.view_switch_on : R.color.view_switch_off));
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The white knob sits at the left end when off and at the right end when on, 2 dp smaller
        // in radius than the track's rounded end.
        canvas.drawCircle(checked ? getWidth() - r : r, r, r - Utili.dip2px(2), paint);
    }
}

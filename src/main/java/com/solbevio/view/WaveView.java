/*
 * Draws three stroked circles whose radii follow a shared phase from 0 to 1, each ring offset by a
 * third and fading as it grows. start() drives the phase with an endless two-second linear
 * animator that redraws on each update, and detaching the view cancels it; until start() runs, the
 * phase stays 0.
 */
package com.solbevio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solbevio.code.R;
import com.solbevio.view.utils.Utili;

/**
 * The "searching" ripple: three rings that grow from the centre and fade, looping once started.
 */
public class WaveView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float phase;
    private ValueAnimator animator;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.view_wave));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utili.dip2px(2));
    }

    public void start() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1, then restarts at 0 on each repeat, so the
                // rings loop smoothly.
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling stops the update callbacks, so a view that has left the window is no
            // longer invalidated.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // The offsets place the rings a third of a cycle apart: at phase 0.5 the rings sit at
            // 0.5, 0.833 and 0.167 of full size.
            float p = (phase + i / (float) RINGS) % 1f;
            // Alpha falls linearly as a ring grows, from 255 at the centre to 0 at full size; at p
            // 0.5 it is 127.
            paint.setAlpha((int) (255 * (1 - p)));
            // The maximum radius is reduced by the 2dp stroke width, so the outermost ring stays
            // inside the view's bounds.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (max - Utili.dip2px(2)) * p, paint);
        }
    }
}

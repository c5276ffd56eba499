/*
 * A spinner view. onDraw strokes a 270-degree arc inset by its own stroke width, and
 * startAnimation spins the whole view around its centre in an endless linear rotation.
 */
package com.bralavo.ad.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A spinner: a solid three-quarter ring that turns while an ad loads.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Turns the view until clearAnimation. */
    public void startAnimation() {
        // The pivot is at half the view's own width and height, so it turns about its centre; one
        // full turn takes 800 ms.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setDuration(800);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        startAnimation(rotation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is an eighth of the shorter side. A 64 x 64 view gets an 8 px stroke, and the
        // arc's bounds are inset by 8 on each side, from 8 to 56.
        float stroke = Math.min(getWidth(), getHeight()) / 8F;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Starts at 0 degrees, the right-hand side, and sweeps 270 degrees clockwise; useCenter is
        // false, so it draws an open arc, not a wedge.
        canvas.drawArc(bounds, 0, 270, false, paint);
    }
}

/*
 * Custom view that draws a gray full ring as the track and a colored arc over it for the progress.
 * setProgress redraws at once, while setProgressWithAnimation lets ObjectAnimator step through
 * setProgress.
 */
package com.dralalin.doravpnv3.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top for a progress of 0 to 100.
 */
public class CircleProgressBar extends View {

    private static final float STROKE = 12f;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * A percentage as given; onDraw turns it into degrees.
     */
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(STROKE);
        track.setColor(Color.LTGRAY);
        // ring copies the track's style, width and antialiasing, so only its color differs.
        ring.set(track);
        ring.setColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // ObjectAnimator finds setProgress and getProgress through the name "progress" and
        // animates from the current value over 800 ms. Renaming either method breaks the
        // animation.
        ObjectAnimator.ofFloat(this, "progress", progress).setDuration(800).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the oval, so insetting by the stroke width keeps it inside the
        // view. For a 200 by 200 view, the oval spans 12 to 188.
        bounds.set(STROKE, STROKE, getWidth() - STROKE, getHeight() - STROKE);
        canvas.drawOval(bounds, track);
        // Start angle -90 is the top, and the sweep is progress times 3.6 degrees: 25 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, ring);
    }
}

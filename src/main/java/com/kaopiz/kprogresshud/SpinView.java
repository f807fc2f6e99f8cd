/*
 * Animates by rotating the canvas before ImageView draws the spinner image. A runnable on the
 * view's own queue advances the angle, invalidates the view and reposts itself every mFrameTime ms
 * while mNeedToUpdateView is true. Attaching starts the loop, and detaching ends it after the
 * current tick.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Spinner that rotates its image by 30 degrees per tick, so one full turn takes 12 ticks.
 */
class SpinView extends ImageView implements Indeterminate {
    private float mRotateDegrees;
    private boolean mNeedToUpdateView;
    /**
     * Milliseconds per 30 degree step; 83 gives a full turn in 996 ms.
     */
    private int mFrameTime;

    private Runnable mUpdateViewRunnable;

    public SpinView(Context context) {
        super(context);
        init();
    }

    // Rotates the image by 30 degrees every mFrameTime milliseconds while attached
    private void init() {
        setImageResource(DrawableIds.kprogresshud_spinner);
        mFrameTime = 83;
        mUpdateViewRunnable = new Runnable() {
            @Override
            public void run() {
                mRotateDegrees += 30;
                // Keeps mRotateDegrees in 0..359, e.g. 330 + 30 = 360 wraps to 0.
                mRotateDegrees = mRotateDegrees < 360 ? mRotateDegrees : mRotateDegrees - 360;
                invalidate();
                // Stops rescheduling once detached.
                if (mNeedToUpdateView) {
                    // Posted on the view itself, so ticks run on the UI thread.
                    postDelayed(this, mFrameTime);
                }
            }
        };
    }

    @Override
    public void setAnimationSpeed(float rate) {
        // Integer truncation: rate 2 gives 41 ms, rate 0.5 gives 166 ms.
        mFrameTime = (int) (83 / rate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNeedToUpdateView = true;
        // Posted rather than run directly, so the first tick runs from the UI queue after
        // attachment.
        post(mUpdateViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        mNeedToUpdateView = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates about the view centre before the image is drawn.
        canvas.rotate(mRotateDegrees, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}

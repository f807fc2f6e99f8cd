package com.hanks.htextview.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the HTextView library's base view (HTextView): a TextView that animates a new text
 * over a duration with a progress of 0..1, calls its listener at the end, and starts again when
 * repeat mode is on.
 */
public abstract class HTextView extends TextView {

    protected long duration = 1000;
    protected float progress = 1f;
    protected boolean repeat;
    private AnimationListener listener;
    private ValueAnimator animator;

    public HTextView(Context context) {
        super(context);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setRepeateMode(boolean repeat) {
        this.repeat = repeat;
    }

    /** Shows the text and runs the animation from progress 0 to 1. */
    public void animateText(CharSequence text) {
        setText(text);
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                onProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress = 1f;
                onProgress(1f);
                if (listener != null) {
                    listener.onAnimationEnd(HTextView.this);
                }
                if (repeat && animation == animator) {
                    animation.start();
                }
            }
        });
        progress = 0f;
        onProgress(0f);
        animator.start();
    }

    /** Applies the animation's state at this progress (0..1). */
    protected void onProgress(float progress) {
        invalidate();
    }
}

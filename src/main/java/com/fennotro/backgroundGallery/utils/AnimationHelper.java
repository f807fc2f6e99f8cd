/*
 * Plays an endlessly repeating pulse on a view through the YoYo library and mirrors its running
 * state in the public animating flag of one lazily created instance. Each call builds its own
 * listener, so all pulses share that one flag.
 */
package com.fennotro.backgroundGallery.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AnimationHelper {

    /**
     * Shared by every listener this instance creates; true from a pulse's start until its end or
     * cancel.
     */
    public boolean animating = false;
    private AnimationHelper(){

    }
    private static AnimationHelper instance;

    public static AnimationHelper getInstance(){
        if(instance == null){
            instance = new AnimationHelper();
        }
        return instance;
    }

    /**
     * A 1000 ms pulse that reverses and repeats without limit, so it keeps going until the
     * animator is stopped; the callback runs from the end event, with null as its value.
     */
    public void playPulse(View view, Callback callback){
        YoYo.with(Techniques.Pulse)
                .duration(1000)
                .repeatMode(ValueAnimator.REVERSE)
                .repeat(ValueAnimator.INFINITE)
                .withListener(new PulseListener(callback))
                .playOn(view);
    }

    private class PulseListener implements Animator.AnimatorListener{

        private Callback callback;

        public PulseListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if(callback != null){
                callback.onResult(null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}

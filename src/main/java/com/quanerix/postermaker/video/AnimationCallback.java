/*
 * A single-method listener that the animation layout calls back into.
 */
package com.quanerix.postermaker.video;

/**
 * Told once when a non-empty run of text animations starts (CustomFrameForImageLayout.startAnimations).
 */
public interface AnimationCallback {
    void onAnimationReady();
}

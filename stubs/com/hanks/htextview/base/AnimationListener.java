package com.hanks.htextview.base;

/**
 * Stand-in for the HTextView library's animation listener (AnimationListener): onAnimationEnd(view)
 * is called when a view's text animation ends.
 */
public interface AnimationListener {
    void onAnimationEnd(HTextView hTextView);
}

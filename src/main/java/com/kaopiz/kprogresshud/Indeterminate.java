/*
 * Implemented by SpinView; KProgressHUD passes its animation speed through it.
 */
package com.kaopiz.kprogresshud;

/**
 * A progress view that turns without end.
 */
public interface Indeterminate {
    void setAnimationSpeed(float scale);
}

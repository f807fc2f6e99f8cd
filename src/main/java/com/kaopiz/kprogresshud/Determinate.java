/*
 * Implemented by PieView, AnnularView and BarView; KProgressHUD passes its maximum through setMax.
 */
package com.kaopiz.kprogresshud;

/**
 * A progress view that shows a fraction of a maximum.
 */
public interface Determinate {
    void setMax(int max);
}

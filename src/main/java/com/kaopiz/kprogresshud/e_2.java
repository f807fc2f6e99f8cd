package com.kaopiz.kprogresshud;

/**
 * A progress view that turns without end (KProgressHUD's Indeterminate).
 */
public interface e_2 {
    void a(float scale);
}

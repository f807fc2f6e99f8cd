package com.kaopiz.kprogresshud;

/**
 * A progress view that shows a fraction of a maximum (KProgressHUD's Determinate).
 */
public interface c_2 {
    void a(int max);
}

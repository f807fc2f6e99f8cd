package com.kaopiz.kprogresshud;

import android.content.Context;

/**
 * Unit helper (KProgressHUD's Helper).
 */
class d_2 {
    private static float scale;

    public static int a(float dp, Context context) {
        if (scale == 0) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * scale);
    }
}

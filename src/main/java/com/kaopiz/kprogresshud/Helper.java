/*
 * Converts dp to pixels with a density cached from the first context seen.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;

/**
 * Unit helper.
 */
class Helper {
    private static float scale;

    public static int dpToPixel(float dp, Context context) {
        if (scale == 0) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        // Truncates toward zero: 0.1 dp at density 2 gives 0.
        return (int) (dp * scale);
    }
}

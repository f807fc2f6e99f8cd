/*
 * Turns dp into pixels at the screen density, rounded to nearest: 3 dp at density 1.5 gives 5.
 */
package com.fenrivex.model;

import android.app.Activity;

public class DisplayUtils {

    public static int dpToPx(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}

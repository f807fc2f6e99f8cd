/*
 * Parallel tables of string and drawable resource ids. All five arrays share the same face index,
 * so each must keep three entries in the same order.
 */
package com.quanerix.postermaker.utility;

import com.quanerix.postermaker.R;

/**
 * Texts, icon and button background of the share screen's rate panel, indexed by the face
 * picked: 0 = bad, 1 = good, 2 = excellent.
 */
public class RatingData {

    public static final int[] information1Texts = {
            R.string.rating_bad_info1, R.string.rating_good_info1, R.string.rating_excellent_info1};

    public static final int[] information2Texts = {
            R.string.rating_bad_info2, R.string.rating_good_info2, R.string.rating_excellent_info2};

    public static final int[] rateTexts = {
            R.string.rating_bad_button, R.string.rating_good_button, R.string.rating_excellent_button};

    /**
     * Bad and good both show the mail icon, and only excellent shows the star.
     */
    public static final int[] rateImages = {
            R.drawable.rate_mail, R.drawable.rate_mail, R.drawable.rate_star};

    public static final int[] rateBackgrounds = {
            R.drawable.rate_bg_bad, R.drawable.rate_bg_good, R.drawable.rate_bg_excellent};
}

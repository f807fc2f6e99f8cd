/*
 * Fixed colour resource ids that the HUD views pass to getColor for their default colours.
 */
package com.kaopiz.kprogresshud;

public final class ColorIds {
    /**
     * Resource ids used by KProgressHUD; values must match the built resources.
     */
    public static final int kprogresshud_default_color = 2131099845;
    public static final int kprogresshud_grey_color = 2131099846;
}

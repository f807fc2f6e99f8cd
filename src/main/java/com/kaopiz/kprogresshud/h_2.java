package com.kaopiz.kprogresshud;

public final class h_2 {
    /**
     * Resource ids used by f_2; values must match the built resources.
     */
    public static final int kprogresshud_default_color = 2131099845;
    public static final int kprogresshud_grey_color = 2131099846;
}

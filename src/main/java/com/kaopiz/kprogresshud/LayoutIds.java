/*
 * The HUD layout's resource id, inflated by ProgressDialog.onCreate.
 */
package com.kaopiz.kprogresshud;

public final class LayoutIds {
    /**
     * Layout id passed to setContentView; must match built resources.
     */
    public static final int kprogresshud_hud = 2131558503;
}

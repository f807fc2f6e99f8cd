/*
 * SpinView sets this id as the image that it rotates.
 */
package com.kaopiz.kprogresshud;

public final class DrawableIds {
    /**
     * Resource id for the spinner image; must match the built resources.
     */
    public static final int kprogresshud_spinner = 2131231102;
}

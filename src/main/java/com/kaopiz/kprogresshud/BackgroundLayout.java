/*
 * Paints itself with a new rounded GradientDrawable whenever the colour or the corner radius
 * changes; both are stored, so changing one keeps the other.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The HUD's rounded box: a LinearLayout painted with a base colour and corner radius.
 */
public class BackgroundLayout extends LinearLayout {
    /**
     * Held in pixels and 0 until setCornerRadius is called, so the first background has square
     * corners.
     */
    private float mCornerRadius;
    private int mBackgroundColor;

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundColor = context.getResources().getColor(ColorIds.kprogresshud_default_color);
        initBackground(mBackgroundColor, mCornerRadius);
    }

    private void initBackground(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }

    public void setBaseColor(int color) {
        mBackgroundColor = color;
        initBackground(mBackgroundColor, mCornerRadius);
    }

    /** In dp. */
    public void setCornerRadius(float radius) {
        // Converted once here, e.g. 10 dp at density 2 becomes 20 px.
        mCornerRadius = Helper.dpToPixel(radius, getContext());
        initBackground(mBackgroundColor, mCornerRadius);
    }
}

/*
 * Overrides measuring only and keeps every other ImageView behaviour unchanged.
 */
package com.fennotro.backgroundGallery.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as tall as it is wide.
 */
public class CustomSquareImageView extends ImageView {

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height the parent offered is discarded after the normal measuring pass; a view
        // measured 120 px wide ends up 120 by 120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}

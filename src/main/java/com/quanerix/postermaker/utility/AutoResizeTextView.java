/*
 * Finds the largest size, stepping down one pixel at a time from the starting size, at which the
 * text wrapped to the view's inner width is no taller than its inner height. Every text change
 * requests a layout, and the onLayout pass that follows reruns the fit.
 */
package com.quanerix.postermaker.utility;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text, from the size it was given, until the text fits its bounds.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Read once in the constructor, in pixels. It is the ceiling the fit starts from, and the
     * sizes fitText sets never raise it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    private void fitText(int width, int height) {
        // The fit is skipped until the view has real bounds and a nonzero starting size.
        if (width <= 0 || height <= 0 || maxTextSize == 0) {
            return;
        }
        // A copy is used so that trial sizes leave the paint the view draws with untouched.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Starting at 48 px, text that fits only at 40 needs nine layouts. The loop stops at 1 px
        // even when nothing fits.
        while (size > 1) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            if (layout.getHeight() <= height) {
                break;
            }
            size -= 1;
        }
        // Setting the size requests another layout, and this guard ends that cycle once the size
        // is stable.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}

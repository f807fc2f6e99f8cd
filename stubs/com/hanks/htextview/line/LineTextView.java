package com.hanks.htextview.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hanks.htextview.base.HTextView;

/**
 * Stand-in for the HTextView library's line view (LineTextView): the text with a frame of lines
 * that grows around it over the duration.
 */
public class LineTextView extends HTextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineTextView(Context context) {
        super(context);
        linePaint.setStrokeWidth(4f);
    }

    /** Animation duration in milliseconds. */
    public void setAnimationDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getText().length() == 0) {
            return;
        }
        float w = getWidth() - 2f, h = getHeight() - 2f;
        linePaint.setColor(getCurrentTextColor());
        // top and bottom grow from the left, the sides from the top
        canvas.drawLine(1f, 1f, 1f + w * progress, 1f, linePaint);
        canvas.drawLine(w + 1f - w * progress, h + 1f, w + 1f, h + 1f, linePaint);
        canvas.drawLine(1f, h + 1f - h * progress, 1f, h + 1f, linePaint);
        canvas.drawLine(w + 1f, 1f, w + 1f, 1f + h * progress, linePaint);
    }
}

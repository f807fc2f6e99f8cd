/*
 * Draws the brush indicator from public fields that its owner sets directly: the finger point, the
 * radius in view pixels, and the upward offset of the circle. The view never redraws by itself, so
 * a change shows only after the owner invalidates it.
 */
package com.quanerix.removebg.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay that shows the brush: a circle of the brush radius where strokes land, offset upward
 * from the finger, and a small dot at the finger when there is an offset. It takes no touches.
 */
public class BrushImageView extends View {
    public int offset;
    public float centerX, centerY, radius;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
        fingerPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY - offset, radius, circlePaint);
        if (offset != 0) {
            canvas.drawCircle(centerX, centerY, 8, fingerPaint);
            // The line runs from the finger dot up to the circle's lower edge: with offset 100 and
            // radius 30, it ends 70 px above the finger.
            canvas.drawLine(centerX, centerY, centerX, centerY - offset + radius, circlePaint);
        }
    }
}

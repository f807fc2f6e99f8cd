/*
 * An image view that draws its image and then a fixed guide grid on top of it. The centre lines
 * turn magenta and thicker while highlight marks them. The lit state lasts until the next
 * highlight call, so a caller must pass false, false to clear it.
 */
package com.quanerix.postermaker.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editor's grid over the canvas: lines at the thirds and through the centre. highlight lights
 * the vertical and/or horizontal centre line while a sticker's centre sits on it.
 */
public class GuidelineImageView extends AppCompatImageView {
    /**
     * Half-opaque white, one dp wide, used for the third lines.
     */
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * onDraw reads these flags on every redraw.
     */
    private boolean verticalLit;
    private boolean horizontalLit;

    public GuidelineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(density);
        centrePaint.setColor(0xB0FFFFFF);
        centrePaint.setStrokeWidth(density);
        litPaint.setColor(Color.MAGENTA);
        litPaint.setStrokeWidth(2 * density);
    }

    public void highlight(boolean vertical, boolean horizontal) {
        verticalLit = vertical;
        horizontalLit = horizontal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        for (int i = 1; i <= 2; i++) {
            // i = 1 and 2 give the lines at one and two thirds. width is a float, so the division
            // is exact: a 1000 px view gets 333.33 and 666.67.
            canvas.drawLine(width * i / 3, 0, width * i / 3, height, gridPaint);
            canvas.drawLine(0, height * i / 3, width, height * i / 3, gridPaint);
        }
        // The centre lines are drawn after the grid, so a lit line lies on top of it.
        canvas.drawLine(width / 2, 0, width / 2, height, verticalLit ? litPaint : centrePaint);
        canvas.drawLine(0, height / 2, width, height / 2, horizontalLit ? litPaint : centrePaint);
    }
}

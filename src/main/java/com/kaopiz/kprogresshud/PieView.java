/*
 * Draws a white circle outline centred in a fixed 40 dp square.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Pie progress. Only the maximum can be set here, so it shows the empty white outline circle.
 */
class PieView extends View implements Determinate {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;

    public PieView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        // 0.1 dp truncates to 0 px at any density below 10, and a stroke width of 0 draws a
        // one-pixel hairline.
        strokePaint.setStrokeWidth(Helper.dpToPixel(0.1f, context));
        strokePaint.setColor(Color.WHITE);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width less 4 dp: at density 2 that is 40 - 8 = 32 px.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - Helper.dpToPixel(4, getContext()), strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Helper.dpToPixel(40, getContext());
        setMeasuredDimension(size, size);
    }
}

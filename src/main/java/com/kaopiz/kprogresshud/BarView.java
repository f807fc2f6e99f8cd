/*
 * Draws a fixed 100 by 20 dp pill outline in white; its bound is recomputed whenever the size
 * changes.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Bar progress. Only the maximum can be set here, so it shows the empty white rounded outline.
 */
class BarView extends View implements Determinate {
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bound = new RectF();
    private int max = 100;

    public BarView(Context context) {
        super(context);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(Helper.dpToPixel(2, context));
        outerPaint.setColor(Color.WHITE);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The padding equals the 2 dp stroke width, so the half of the stroke that lies outside
        // the bound stays within the view.
        int padding = Helper.dpToPixel(2, getContext());
        bound.set(padding, padding, w - padding, h - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends fully round; at density 2 the bound is 32 px
        // tall, which gives radius 16.
        float radius = bound.height() / 2;
        canvas.drawRoundRect(bound, radius, radius, outerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored.
        setMeasuredDimension(Helper.dpToPixel(100, getContext()), Helper.dpToPixel(20, getContext()));
    }
}

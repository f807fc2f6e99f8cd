/*
 * Draws a ring that is always 40 dp square: one grey arc stroked inside a padded bound, which is
 * recomputed whenever the size changes.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Annular progress ring. Only the maximum can be set here, so the ring shows its empty grey
 * track.
 */
class AnnularView extends View implements Determinate {
    private final Paint greyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bound = new RectF();
    private int max = 100;

    public AnnularView(Context context) {
        super(context);
        float stroke = Helper.dpToPixel(3, context);
        greyPaint.setStyle(Paint.Style.STROKE);
        greyPaint.setStrokeWidth(stroke);
        greyPaint.setColor(getContext().getResources().getColor(ColorIds.kprogresshud_grey_color));
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 4 dp padding keeps the 3 dp stroke, which is centred on the bound, inside the view: at
        // density 2 an 80 px view gets a bound of 8..72, and the stroke reaches 5 px from the
        // edge.
        int padding = Helper.dpToPixel(4, getContext());
        bound.set(padding, padding, w - padding, h - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No progress is ever set (the library's setProgress is gone), so only the track shows.
        canvas.drawArc(bound, 270, -360, false, greyPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always asks for 40 dp in both directions.
        int size = Helper.dpToPixel(40, getContext());
        setMeasuredDimension(size, size);
    }
}

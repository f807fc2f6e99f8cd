/*
 * Draws the magnifier loupe over the editor. Callers push the paint, radius, visibility, side,
 * mirror flag and rotation through updateShader, which stores them and requests a redraw. onDraw
 * then paints the shader circle with a 4-px white ring. Nothing is drawn until a non-null paint
 * has been given with show set to true.
 */
package com.quanerix.removebg.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The loupe: while shown, a circle filled with the caller's shader paint, centred 75dp from the
 * top and 75dp from the left edge (or from the right edge when not left).
 */
public class ShaderView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shaderPaint;
    private int radius;
    private boolean show, left, flipped;
    private float rotation;

    public ShaderView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.WHITE);
    }

    public void updateShader(Paint shaderPaint, int radius, boolean show, boolean left, boolean flipped, float rotation) {
        this.shaderPaint = shaderPaint;
        this.radius = radius;
        this.show = show;
        this.left = left;
        this.flipped = flipped;
        this.rotation = rotation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show || shaderPaint == null) {
            return;
        }
        // 75dp converted through densityDpi/160; e.g. at 480 dpi the margin is 225 px.
        float margin = 75 * getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        // The right-hand position is measured from the screen width, not the view's, so it lines
        // up when the view spans the full screen width.
        float cx = left ? margin : getResources().getDisplayMetrics().widthPixels - margin;
        canvas.save();
        // Rotation and mirroring pivot on the circle's centre, so the circle stays in place and
        // only the shader content turns or flips; save and restore keep both from affecting later
        // drawing.
        canvas.rotate(rotation, cx, margin);
        if (flipped) {
            canvas.scale(-1, 1, cx, margin);
        }
        canvas.drawCircle(cx, margin, radius, shaderPaint);
        canvas.drawCircle(cx, margin, radius, borderPaint);
        canvas.restore();
    }
}

/*
 * Keeps one Matrix as the only record of where the image sits. setZoom rebuilds it from scratch as
 * fit-to-view plus a zoom about the centre, and touch gestures post further scales and
 * translations onto it. setZoom runs again on every bitmap or size change, which discards any pan.
 * Panning is not bounded, so the image can be dragged out of view.
 */
package com.quanerix.removebg.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets two fingers zoom (1x to 8x of the fit)
 * and pan it; one finger pans too while panning is on. The zoom and translation it reports are
 * those of the image matrix, from bitmap pixels to view pixels.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 8f;
    /**
     * DRAG is set when the first finger lands, ZOOM when a second finger lands, and NONE when any
     * finger lifts.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Matrix imageMatrix = new Matrix();
    /**
     * A scratch array reused by the getters.
     */
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    private float lastDistance;
    /**
     * The zoom factor relative to the fitted size, not the matrix scale.
     */
    private float zoom = 1f;
    private int mode = NONE;
    private boolean pan = true;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Reapplies the stored zoom so the new bitmap gets fitted. Otherwise the old bitmap's
        // matrix would place it.
        setZoom(zoom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setZoom(zoom);
    }

    /** Fits the image to the view, centred, then zooms it by the given factor about the centre. */
    public void setZoom(float scale) {
        Drawable drawable = getDrawable();
        zoom = scale;
        // zoom is stored before the early return, so a later size change can apply it once the
        // view has been laid out.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // min keeps the whole image inside the view: a 2000x1000 bitmap in a 1000x1000 view gets
        // fit 0.5, becomes 1000x500, and is moved 250 px down.
        float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        imageMatrix.setScale(fit, fit);
        imageMatrix.postTranslate((getWidth() - dw * fit) / 2, (getHeight() - dh * fit) / 2);
        // Zooming about the view's centre keeps the centred image centred.
        imageMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(imageMatrix);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        imageMatrix.getValues(values);
        // MSCALE_X includes the fit, so zoom 2 on a 0.5 fit reports 1.0. No rotation is ever set,
        // so this value is the real scale.
        return values[Matrix.MSCALE_X];
    }

    public PointF getTranslation() {
        imageMatrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger's distance and midpoint become the reference point for the
                // pinch.
                if (event.getPointerCount() >= 2) {
                    lastDistance = distance(event);
                    midPoint(last, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    PointF mid = new PointF();
                    midPoint(mid, event);
                    // The clamp applies to the zoom relative to the fit. Spreading the fingers
                    // from 100 to 300 px at zoom 3 asks for 9, gets 8, and so uses a factor of
                    // 8/3.
                    float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * distance / lastDistance));
                    float factor = newZoom / zoom;
                    imageMatrix.postScale(factor, factor, mid.x, mid.y);
                    // Moving by the midpoint's change lets the pinch pan at the same time as it
                    // zooms.
                    imageMatrix.postTranslate(mid.x - last.x, mid.y - last.y);
                    zoom = newZoom;
                    lastDistance = distance;
                    last.set(mid);
                } else if (mode == DRAG && pan) {
                    imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                // The matrix is set on every move, even one that changed nothing.
                setImageMatrix(imageMatrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of two fingers ends the gesture, and the finger still down does
                // not pan until a new down event.
                mode = NONE;
                break;
            default:
                break;
        }
        // Consuming every event keeps the down event, so the rest of the gesture is delivered
        // here.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}

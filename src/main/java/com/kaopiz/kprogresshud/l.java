package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Spinner that rotates its image by 30 degrees per tick, so one full turn takes 12 ticks.
 */
class l extends ImageView implements e_2 {
    private float b;
    private boolean d;
    private int c;

    private Runnable e;

    public l(Context context) {
        super(context);
        g();
    }

    // Rotates the image by 30 degrees every c milliseconds while attached
    private void g() {
        setImageResource(i_2.kprogresshud_spinner);
        c = 83;
        e = new Runnable() {
            @Override
            public void run() {
                b += 30;
                // Keeps b in 0..359, e.g. 330 + 30 = 360 wraps to 0.
                b = b < 360 ? b : b - 360;
                invalidate();
                // Stops rescheduling once detached.
                if (d) {
                    postDelayed(this, c);
                }
            }
        };
    }

    @Override
    public void a(float rate) {
        // Integer truncation: rate 2 gives 41 ms, rate 0.5 gives 166 ms.
        c = (int) (83 / rate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        d = true;
        post(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        d = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates about the view centre before the image is drawn.
        canvas.rotate(b, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}

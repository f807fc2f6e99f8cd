package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builder-style HUD. Every setter returns this so calls can be chained before p().
 */
public class f_2 {
    private Context e;
    private c_2 a;
    private int h;

    // Theme
    private float b_3;
    private int c;
    private float d;

    private int g;

    // Indeterminate progress
    private int f;

    private Handler i;
    private boolean j;

    public enum d_2 {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE
    }

    public f_2(Context context) {
        this.e = context;
        // The dialog is created up front so setters can store values on it before it is shown. Its
        // views exist only after onCreate.
        this.a = new c_2(context);
        this.b_3 = 0;
        this.c = context.getResources().getColor(h_2.kprogresshud_default_color);
        this.f = 1;
        this.d = 10;
        this.h = 0;
        this.j = false;

        // A fresh instance always starts with the spinner view.
        this.o(d_2.SPIN_INDETERMINATE);
    }

    public static f_2 h(Context context) {
        return new f_2(context);
    }

    public void i() {
        // Checked by the delayed show runnable, so a show already queued does nothing after
        // dismissal.
        j = true;
        // Treats the context as an Activity. No dismiss happens while it is finishing.
        if (e != null && !((Activity) e).isFinishing() && a != null && a.isShowing()) {
            a.dismiss();
        }

        // Drop any pending delayed show
        if (i != null) {
            i.removeCallbacksAndMessages(null);
            i = null;
        }
    }

    public boolean j() {
        return a != null && a.isShowing();
    }

    /**
     * Read only when the dialog is created, so calls after the first show do not change a view
     * already set up.
     */
    public f_2 k(int speed) {
        this.f = speed;
        return this;
    }

    public f_2 l(boolean isCancellable) {
        a.setCancelable(isCancellable);
        // Clears any cancel listener, so cancelling only closes the dialog.
        a.setOnCancelListener(null);

        return this;
    }

    /**
     * @param dimAmount must be between 0.0f and 1.0f.
     */
    public f_2 m(float dimAmount) {
        // Values outside 0..1 are ignored and the previous amount (default 0) is kept. It is read
        // once in onCreate, so set it before the first show.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.b_3 = dimAmount;
        }

        return this;
    }

    public f_2 n(String label) {
        a.d(label);
        return this;
    }

    /**
     * A style not listed leaves view null. c_2.f ignores null, so the current view stays.
     */
    public f_2 o(d_2 style) {
        View view = null;
        switch (style) {
            case PIE_DETERMINATE:
                view = new g_2(e);
                break;
            case ANNULAR_DETERMINATE:
                view = new a(e);
                break;
            case BAR_DETERMINATE:
                view = new b(e);
                break;
            case SPIN_INDETERMINATE:
                view = new l(e);
                break;
            default:
                break;
        }
        a.f(view);
        return this;
    }

    /**
     * Does nothing while already showing.
     */
    public f_2 p() {
        if (!j()) {
            // Resets the dismissal flag so an earlier i() does not block this show.
            j = false;
            if (h == 0) {
                a.show();
            } else {
                // The no-argument Handler binds to the calling thread's Looper, so p() must be
                // called on a Looper thread when h is nonzero.
                i = new Handler();
                i.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (a != null && !j) {
                            a.show();
                        }
                    }
                }, h);
            }
        }

        return this;
    }

    /**
     * Setters called before onCreate only store values. b() applies them once the views exist.
     */
    private class c_2 extends Dialog {
        private FrameLayout i;
        private BackgroundLayout j;
        private TextView e;
        private TextView f;
        private View d;
        private com.kaopiz.kprogresshud.c_2 b;
        private e_2 c;

        private int k_2;
        private int l;
        private String g;
        private String h;
        private int m = Color.WHITE;
        private int n = Color.WHITE;

        public c_2(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must precede setContentView, which fixes the window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(k.kprogresshud_hud);

            Window window = this.getWindow();
            // Transparent window background, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = f_2.this.b_3;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // Outside touches never cancel. Back-press cancelling depends on setCancelable.
            this.setCanceledOnTouchOutside(false);

            b();
        }

        private void a(View view) {
            if (null == view) {
                return;
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            i.addView(view, params);
        }

        private void b() {
            j = (BackgroundLayout) findViewById(j_2.background);
            j.c(f_2.this.c);
            j.d(f_2.this.d);

            // 0 keeps the layout's own size. Otherwise width and height come from k_2 and l.
            if (k_2 != 0) {
                g();
            }

            // The container must be looked up before a(d) adds the view chosen before creation.
            i = (FrameLayout) findViewById(j_2.container);
            a(d);

            if (b != null) {
                b.a(f_2.this.g);
            }

            if (c != null) {
                c.a(f_2.this.f);
            }

            e = (TextView) findViewById(j_2.label);
            // Reapplies the label and colour that were stored before the views existed.
            e(g, m);
            f = (TextView) findViewById(j_2.details_label);
            c(h, n);
        }

        private void g() {
            ViewGroup.LayoutParams params = j.getLayoutParams();
            params.width = com.kaopiz.kprogresshud.d_2.a(k_2, getContext());
            params.height = com.kaopiz.kprogresshud.d_2.a(l, getContext());
            j.setLayoutParams(params);
        }

        /**
         * Unlike e, this keeps the current text colour. null hides the label, while an empty
         * string leaves it visible.
         */
        public void d(String label) {
            this.g = label;
            if (this.e != null) {
                if (g != null) {
                    this.e.setText(g);
                    this.e.setVisibility(View.VISIBLE);
                } else {
                    this.e.setVisibility(View.GONE);
                }
            }
        }

        public void e(String label, int labelColor) {
            this.g = label;
            this.m = labelColor;
            if (this.e != null) {
                if (g != null) {
                    this.e.setText(g);
                    this.e.setTextColor(labelColor);
                    this.e.setVisibility(View.VISIBLE);
                } else {
                    this.e.setVisibility(View.GONE);
                }
            }
        }

        public void c(String details, int detailsColor) {
            this.h = details;
            this.n = detailsColor;
            if (this.f != null) {
                if (h != null) {
                    this.f.setText(h);
                    this.f.setTextColor(detailsColor);
                    this.f.setVisibility(View.VISIBLE);
                } else {
                    this.f.setVisibility(View.GONE);
                }
            }
        }

        public void f(View view) {
            if (null != view) {
                if (view instanceof com.kaopiz.kprogresshud.c_2) {
                    this.b = (com.kaopiz.kprogresshud.c_2) view;
                }
                if (view instanceof e_2) {
                    this.c = (e_2) view;
                }
                this.d = view;
                // A showing dialog swaps the view at once. Otherwise d is added in onCreate.
                if (isShowing()) {
                    i.removeAllViews();
                    a(view);
                }
            }
        }
    }
}

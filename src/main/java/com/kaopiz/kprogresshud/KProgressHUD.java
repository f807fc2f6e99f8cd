/*
 * Shows a centred progress dialog with a chosen progress view and an optional label. The outer
 * class collects settings and owns one ProgressDialog. Settings read in onCreate (dim amount,
 * colour, corner radius, speed, maximum) take effect at the first show. Label and view changes are
 * stored, and they are also applied at once when the views exist. show() either shows at once or
 * posts a delayed show, and dismiss() sets mFinished so that a delayed show still pending is
 * dropped.
 */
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
 * Builder-style HUD. Every setter returns this so calls can be chained before show().
 */
public class KProgressHUD {
    /**
     * Must be an Activity, because dismiss() casts it to check isFinishing.
     */
    private Context mContext;
    /**
     * One dialog per instance: created in the constructor and shown again by later show() calls;
     * its onCreate runs only on the first show.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Delay in ms before the dialog appears; the constructor sets 0, which shows it at once.
     */
    private int mGraceTimeMs;

    // Theme
    private float mDimAmount;
    private int mWindowColor;
    private float mCornerRadius;

    private int mMaxProgress;

    // Indeterminate progress
    private int mAnimateSpeed;

    /**
     * Holds the handler of a pending delayed show; null when none is queued.
     */
    private Handler mGraceTimer;
    /**
     * Set by dismiss() and cleared by show(); the delayed runnable checks it before showing.
     */
    private boolean mFinished;

    /**
     * Each value maps to one view class in setStyle; the DETERMINATE styles implement Determinate,
     * and SPIN_INDETERMINATE implements Indeterminate.
     */
    public enum Style {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE
    }

    public KProgressHUD(Context context) {
        this.mContext = context;
        // The dialog is created up front so setters can store values on it before it is shown. Its
        // views exist only after onCreate.
        this.mProgressDialog = new ProgressDialog(context);
        this.mDimAmount = 0;
        // Reads the default colour resource now; the colour reaches the background only in
        // initViews.
        this.mWindowColor = context.getResources().getColor(ColorIds.kprogresshud_default_color);
        this.mAnimateSpeed = 1;
        // In dp; BackgroundLayout converts it to pixels.
        this.mCornerRadius = 10;
        this.mGraceTimeMs = 0;
        this.mFinished = false;

        // A fresh instance always starts with the spinner view.
        this.setStyle(Style.SPIN_INDETERMINATE);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public void dismiss() {
        // Checked by the delayed show runnable, so a show already queued does nothing after
        // dismissal.
        mFinished = true;
        // Treats the context as an Activity. No dismiss happens while it is finishing.
        if (mContext != null && !((Activity) mContext).isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Drop any pending delayed show
        if (mGraceTimer != null) {
            // Passing null removes every queued runnable and message on this handler.
            mGraceTimer.removeCallbacksAndMessages(null);
            mGraceTimer = null;
        }
    }

    /**
     * False while a delayed show is still waiting.
     */
    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Read only when the dialog is created, so calls after the first show do not change a view
     * already set up.
     */
    public KProgressHUD setAnimationSpeed(int speed) {
        this.mAnimateSpeed = speed;
        return this;
    }

    /**
     * Stored on the dialog directly, so it also takes effect after the dialog has been shown.
     */
    public KProgressHUD setCancellable(boolean isCancellable) {
        mProgressDialog.setCancelable(isCancellable);
        // Clears any cancel listener, so cancelling only closes the dialog.
        mProgressDialog.setOnCancelListener(null);

        return this;
    }

    /**
     * @param dimAmount must be between 0.0f and 1.0f.
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        // Values outside 0..1 are ignored and the previous amount (default 0) is kept. It is read
        // once in onCreate, so set it before the first show.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.mDimAmount = dimAmount;
        }

        return this;
    }

    /**
     * Uses the one-argument setLabel, which keeps the current label colour (white unless changed).
     */
    public KProgressHUD setLabel(String label) {
        mProgressDialog.setLabel(label);
        return this;
    }

    /**
     * A style not listed leaves view null. ProgressDialog.setView ignores null, so the current view stays.
     */
    public KProgressHUD setStyle(Style style) {
        View view = null;
        // Each call builds a fresh view; the dialog keeps only the last one.
        switch (style) {
            case PIE_DETERMINATE:
                view = new PieView(mContext);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(mContext);
                break;
            case BAR_DETERMINATE:
                view = new BarView(mContext);
                break;
            case SPIN_INDETERMINATE:
                view = new SpinView(mContext);
                break;
            default:
                break;
        }
        // Routes the view through setView, which sorts it into the Determinate or Indeterminate
        // field and swaps it in if the dialog is showing.
        mProgressDialog.setView(view);
        return this;
    }

    /**
     * Does nothing while already showing.
     */
    public KProgressHUD show() {
        if (!isShowing()) {
            // Resets the dismissal flag so an earlier dismiss() does not block this show.
            mFinished = false;
            // Zero shows synchronously; any other value waits that many milliseconds on the
            // handler.
            if (mGraceTimeMs == 0) {
                mProgressDialog.show();
            } else {
                // The no-argument Handler binds to the calling thread's Looper, so show() must be
                // called on a Looper thread when mGraceTimeMs is nonzero.
                mGraceTimer = new Handler();
                mGraceTimer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mProgressDialog is never cleared in this class, so mFinished is what
                        // stops a show after dismiss().
                        if (mProgressDialog != null && !mFinished) {
                            mProgressDialog.show();
                        }
                    }
                }, mGraceTimeMs);
            }
        }

        return this;
    }

    /**
     * Setters called before onCreate only store values. initViews() applies them once the views exist.
     */
    private class ProgressDialog extends Dialog {
        /**
         * Null until initViews runs; setView touches it only while the dialog is showing, by which
         * time onCreate has run.
         */
        private FrameLayout mCustomViewContainer;
        private BackgroundLayout mBackgroundLayout;
        private TextView mLabelText;
        private TextView mDetailsText;
        /**
         * The progress view chosen last; kept so onCreate can add it, because setStyle runs before
         * the layout exists.
         */
        private View mView;
        /**
         * setView never clears these two fields, so after a switch from the spinner to a
         * determinate style both are set, and each receives its value in initViews.
         */
        private Determinate mDeterminateView;
        private Indeterminate mIndeterminateView;

        /**
         * Background size in dp; 0 keeps the layout's own size.
         */
        private int mWidth;
        private int mHeight;
        /**
         * Kept so that text set before onCreate can be applied by initViews; null means hidden.
         */
        private String mLabel;
        private String mDetailsLabel;
        private int mLabelColor = Color.WHITE;
        private int mDetailColor = Color.WHITE;

        public ProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must precede setContentView, which fixes the window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutIds.kprogresshud_hud);

            Window window = this.getWindow();
            // Transparent window background, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dimming uses mDimAmount, read here once; later setDimAmount calls do not reach the
            // window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = KProgressHUD.this.mDimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // Outside touches never cancel. Back-press cancelling depends on setCancelable.
            this.setCanceledOnTouchOutside(false);

            // Runs after setContentView, since it looks up views in the inflated layout.
            initViews();
        }

        private void addViewToFrame(View view) {
            if (null == view) {
                return;
            }

            // WRAP_CONTENT lets the progress view's own onMeasure set its size, e.g. 40 dp for
            // PieView.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCustomViewContainer.addView(view, params);
        }

        private void initViews() {
            mBackgroundLayout = findViewById(ViewIds.background);
            // Colour is set first, then radius; each setter rebuilds the drawable from both stored
            // values, so neither value is lost.
            mBackgroundLayout.setBaseColor(KProgressHUD.this.mWindowColor);
            mBackgroundLayout.setCornerRadius(KProgressHUD.this.mCornerRadius);

            // 0 keeps the layout's own size. Otherwise width and height come from mWidth and mHeight.
            if (mWidth != 0) {
                updateBackgroundSize();
            }

            // The container must be looked up before addViewToFrame(mView) adds the view chosen before creation.
            mCustomViewContainer = findViewById(ViewIds.container);
            addViewToFrame(mView);

            if (mDeterminateView != null) {
                mDeterminateView.setMax(KProgressHUD.this.mMaxProgress);
            }

            if (mIndeterminateView != null) {
                // The int speed widens to the float that SpinView divides its 83 ms frame time by.
                mIndeterminateView.setAnimationSpeed(KProgressHUD.this.mAnimateSpeed);
            }

            mLabelText = findViewById(ViewIds.label);
            // Reapplies the label and colour that were stored before the views existed.
            setLabel(mLabel, mLabelColor);
            mDetailsText = findViewById(ViewIds.details_label);
            // mDetailsLabel starts null, so the details line is hidden unless text was stored
            // first.
            setDetailsLabel(mDetailsLabel, mDetailColor);
        }

        private void updateBackgroundSize() {
            ViewGroup.LayoutParams params = mBackgroundLayout.getLayoutParams();
            // Converts dp to pixels, e.g. 100 dp at density 2 gives 200 px; only mWidth is tested
            // in initViews, so a nonzero width with height 0 sets the height to 0.
            params.width = Helper.dpToPixel(mWidth, getContext());
            params.height = Helper.dpToPixel(mHeight, getContext());
            mBackgroundLayout.setLayoutParams(params);
        }

        /**
         * Unlike setLabel(String, int), this keeps the current text colour. null hides the label, while an empty
         * string leaves it visible.
         */
        public void setLabel(String label) {
            this.mLabel = label;
            if (this.mLabelText != null) {
                if (mLabel != null) {
                    this.mLabelText.setText(mLabel);
                    this.mLabelText.setVisibility(View.VISIBLE);
                } else {
                    this.mLabelText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sets the text and the colour together; a null label hides the view, and the colour is
         * stored but not applied.
         */
        public void setLabel(String label, int labelColor) {
            this.mLabel = label;
            this.mLabelColor = labelColor;
            if (this.mLabelText != null) {
                if (mLabel != null) {
                    this.mLabelText.setText(mLabel);
                    this.mLabelText.setTextColor(labelColor);
                    this.mLabelText.setVisibility(View.VISIBLE);
                } else {
                    this.mLabelText.setVisibility(View.GONE);
                }
            }
        }

        public void setDetailsLabel(String details, int detailsColor) {
            this.mDetailsLabel = details;
            this.mDetailColor = detailsColor;
            if (this.mDetailsText != null) {
                if (mDetailsLabel != null) {
                    this.mDetailsText.setText(mDetailsLabel);
                    this.mDetailsText.setTextColor(detailsColor);
                    this.mDetailsText.setVisibility(View.VISIBLE);
                } else {
                    this.mDetailsText.setVisibility(View.GONE);
                }
            }
        }

        public void setView(View view) {
            // null is ignored, so the previous view and fields stay.
            if (null != view) {
                if (view instanceof Determinate) {
                    this.mDeterminateView = (Determinate) view;
                }
                if (view instanceof Indeterminate) {
                    this.mIndeterminateView = (Indeterminate) view;
                }
                this.mView = view;
                // A showing dialog swaps the view at once. Otherwise mView is added in onCreate.
                if (isShowing()) {
                    // The container only ever holds one progress view: the old one is removed
                    // before the new one is added.
                    mCustomViewContainer.removeAllViews();
                    addViewToFrame(view);
                }
            }
        }
    }
}

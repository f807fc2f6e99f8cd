/*
 * Plays a list of text items over a frame as animated text views, one view per item, and reports
 * timing through a listener. startAnimations clears the target layout, records the item count and
 * a total of one second per item, then either adds every item at once with the rainbow effect or
 * hands off to playSequence, which shows items one at a time. applyAnimation routes each item to a
 * builder that styles, sizes and places a text view from the item and starts its effect; 500 ms
 * after the effect ends the per-item listener fires, which lets playSequence start the next item.
 * currentIndex, textCount and handler are shared across these calls, and the item whose index
 * equals textCount - 1 posts endRunnable two seconds later to notify the listener set through
 * setTextAddListener. That listener should be set before startAnimations, which calls its onStart
 * directly.
 */
package com.quanerix.postermaker.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hanks.htextview.base.AnimationListener;
import com.hanks.htextview.base.HTextView;
import com.hanks.htextview.line.LineTextView;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.hanks.htextview.typer.TyperTextView;
import com.quanerix.postermaker.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextInfo;
import com.xiaopo.flying.sticker.TextSizeFitter;

import java.util.List;

/**
 * Besides animating text, holds references to the background, blur, overlay and sticker views
 * found by id among its own children; the layout that receives the text views is passed in
 * separately and is emptied on every run.
 */
public class CustomFrameForImageLayout extends FrameLayout {

    /**
     * RAINBOW is handled in startAnimations by adding all items together; every other value goes
     * through playSequence and applyAnimation, one item after another.
     */
    public enum AnimationType {
        EVAPORATE,
        SCALE,
        FADE,
        FALL,
        LINE,
        RAINBOW,
        TYPER
    }

    /**
     * Looked up by id in initViews and left null when no child with that id exists.
     */
    public ImageView backgroundView, blurBackgroundView, overlayView;
    public StickerView stickerView;
    /**
     * Index of the item now playing in the sequence; startAnimations resets it to 0 and each
     * finished item's callback advances it.
     */
    int currentIndex = 0;
    /**
     * Total play time in milliseconds: 1000 until startAnimations runs with a non-empty list, then
     * one second per item.
     */
    int finalDuration = 1000;

    /**
     * Returns the value computed by the most recent startAnimations that had items, so it should
     * be read after that call.
     */
    public int getFinalDuration() {
        return finalDuration;
    }

    Context context;
    /**
     * Receives onStart when a run begins and onEnd from endRunnable after the last item; the
     * per-item listeners in the builders are separate objects that shadow this field.
     */
    TextAnimationListener textAnimationListener;

    /**
     * Only SCALE, FADE (as SCALE, fading in instead), TYPER, FALL, LINE and EVAPORATE add a view
     * here. RAINBOW, when it reaches this path, matches no branch, so no view is added and the
     * listener passed in is never called, which stops the chain in playSequence at that item.
     */
    private void applyAnimation(ViewGroup mainLayout, com.xiaopo.flying.sticker.ComponentInfo imageStickerItem, TextInfo stickerItem, AnimationType animationType, int index, TextAnimationListener textAnimationListener) {
        // A null text item adds nothing and calls no listener, so a sequence reaching it stops
        // there.
        if (stickerItem != null) {
            // SCALE and FADE share one builder, which picks the actual effect from the
            // animationType field rather than from this parameter.
            if (animationType == AnimationType.SCALE || animationType == AnimationType.FADE) {
                addScaleText(mainLayout, stickerItem, index, textAnimationListener);
            } else if (animationType == AnimationType.TYPER) {
                addTyperText(mainLayout, stickerItem, index, textAnimationListener);
            } else if (animationType == AnimationType.FALL) {
                addFallText(mainLayout, stickerItem, index, textAnimationListener);
            } else if (animationType == AnimationType.LINE) {
                addLineText(mainLayout, stickerItem, index, textAnimationListener);
            } else if (animationType == AnimationType.EVAPORATE) {
                addEvaporateText(mainLayout, stickerItem, index, textAnimationListener);
            }
        }
    }

    /**
     * Item count of the current run, used by every builder to recognise the last index; for 4
     * items the last is index 3.
     */
    int textCount = 0;
    /**
     * Created in initViews on the constructing thread and used only to post endRunnable; other
     * delays create their own Handler.
     */
    Handler handler;
    /**
     * Read when a run starts and inside addScaleText, so changing it mid-run can change effects of
     * items not yet shown.
     */
    public AnimationType animationType = AnimationType.SCALE;

    /**
     * Callback pair used both for the whole run (the field) and for each single item (created in
     * playSequence).
     */
    public interface TextAnimationListener {
        void onStart();

        void onEnd();
    }

    /**
     * Store the run-level listener; startAnimations calls its onStart without a null check of its
     * own.
     */
    public void setTextAddListener(TextAnimationListener textAnimationListener) {
        this.textAnimationListener = textAnimationListener;
    }

    /**
     * Constructor used when the view is inflated from XML; it keeps the context for asset fonts
     * and runs initViews to find child views and create the handler.
     */
    public CustomFrameForImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Entry point for a run: clears the target layout, sets up counters and timing, signals start,
     * then launches either the all-at-once or the one-by-one path.
     */
    public void startAnimations(final ViewGroup mainLayout, final List<TextInfo> stickerItems, final AnimationCallback readyCallback) {
        try {
            // Removing old views and resetting the index first means a new run starts from item 0
            // on an empty layout.
            mainLayout.removeAllViews();
            currentIndex = 0;
            // With an empty list nothing is added and neither listener nor readyCallback is
            // called; the layout is only redrawn.
            if (stickerItems.size() > 0) {
                textCount = stickerItems.size();
                // For example 3 items give textCount 3 and finalDuration 3000 ms.
                finalDuration = textCount * 1000;
                // The run-level start fires before any view is added, followed by readyCallback if
                // one was given.
                textAnimationListener.onStart();
                if (readyCallback != null) {
                    readyCallback.onAnimationReady();
                }

                // Rainbow items are all added in this loop, each scheduling its own effect about
                // one second later, so they animate together rather than in turn.
                if (animationType == AnimationType.RAINBOW) {
                    for (int i = 0; i < stickerItems.size(); i++) {
                        addRainbowText(mainLayout, stickerItems.get(i), i);
                    }
                } else {
                    // All other types show one item at a time, starting from currentIndex 0.
                    playSequence(mainLayout, stickerItems);
                }
            }

            // invalidate redraws now from the calling thread; postInvalidate also queues a redraw
            // through the message loop.
            mainLayout.invalidate();
            mainLayout.postInvalidate();
        } catch (Error | Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Shows the item at currentIndex and, from that item's end callback, advances the index and
     * calls itself again; since the callback runs from a posted runnable, the chain does not
     * deepen the call stack.
     */
    private void playSequence(final ViewGroup mainLayout, final List<TextInfo> stickerItems) {
        // The image item argument is null, so only the text item at currentIndex is passed on.
        applyAnimation(mainLayout, null, stickerItems.get(currentIndex), animationType, currentIndex, new TextAnimationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

                // Stops after the last item: with 3 items, index 2 checks 3 > 3, which is false,
                // so no further item is started.
                if (stickerItems.size() > currentIndex + 1) {
                    currentIndex++;
                    playSequence(mainLayout, stickerItems);
                }
            }
        });
    }


    /**
     * Builds a LineTextView for the item and plays the line effect on it after a one second delay,
     * reporting the end 500 ms after the effect finishes.
     */
    private void addLineText(final ViewGroup mainLayout, final TextInfo stickerItem, final int index, final TextAnimationListener textAnimationListener) {
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Typeface selectedFont;
        // A non-empty font name is loaded from the app assets and also set on the measuring paint
        // so the fitted size matches that font; otherwise the default typeface is used.
        if (stickerItem.getFontName() != null && !stickerItem.getFontName().equals("")) {
            selectedFont = Typeface.createFromAsset(context.getAssets(), stickerItem.getFontName());
            mTextPaint.setTypeface(selectedFont);
        } else {
            selectedFont = null;
        }
        // Fits the text into the item's width and height; the result is applied as a pixel size
        // below.
        float textSize = measureTextSize(stickerItem.getText(), mTextPaint, stickerItem.getWidth(), stickerItem.getHeight());
        final LineTextView textView = new LineTextView(context);
        textView.setRepeateMode(false);
        textView.setLayoutParams(new FrameLayout.LayoutParams(stickerItem.getWidth(), stickerItem.getHeight()));
        textView.setX(stickerItem.getX());
        textView.setY(stickerItem.getY());
        // A null typeface here leaves the view on its default font.
        textView.setTypeface(selectedFont);
        textView.setSingleLine(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Any exception from reading or applying the item colour falls back to white text.
        try {
            textView.setTextColor(stickerItem.getTextColor());
        } catch (Exception e) {
            textView.setTextColor(Color.WHITE);
        }
        // Item opacity becomes the whole view's alpha, so the background colour fades with the
        // text.
        textView.setAlpha(stickerItem.getTextOpacity());
        float shadowLayerRadius = stickerItem.getShadowValue();
        // Small shadow values (1 or less) give radius 10 with offset 1.0; larger values give
        // radius 1 with offset 0.1, e.g. a value of 5 yields radius 1 and offset 0.1.
        float shadowOffset = shadowLayerRadius <= 1 ? (10 / 10f) : (1 / 10f);
        mTextPaint.setShadowLayer(shadowLayerRadius <= 1 ? 10 : 1, shadowOffset, shadowOffset, stickerItem.getShadowColor());

        // An IllegalArgumentException leaves the view without a background colour instead of
        // failing the item.
        try {
            textView.setBackgroundColor(stickerItem.getBgColor());
        } catch (IllegalArgumentException e) {

        }

        // "L" maps to left, "R" to right, and any other value to centre.
        textView.setGravity(stickerItem.getGravity().equals("L") ? Gravity.LEFT : stickerItem.getGravity().equals("R") ? Gravity.RIGHT : Gravity.CENTER);
        textView.setRotation(stickerItem.getRotation());
        textView.setAnimationDuration(1000);
        // Tags each view with its index, e.g. TAG_TEXT2 for the third item.
        textView.setTag("TAG_TEXT" + index);
        mainLayout.addView(textView);
        // The library calls this when the line effect finishes; the item's end is reported only
        // after a further 500 ms pause.
        textView.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(HTextView hTextView) {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textAnimationListener.onEnd();
                        // Only the last item schedules the run-level end, two seconds after its
                        // own end callback.
                        if (index == textCount - 1) {

                            handler.postDelayed(endRunnable, 2000);
                        }
                    }
                }, 500);

            }
        });

        // The text reaches this view only through animateText, so it stays empty for the first
        // second; the per-item onStart is called here rather than from an animation callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null) return;
                textAnimationListener.onStart();
                textView.animateText(stickerItem.getText());

            }
        }, 1000);

    }

    /**
     * Builds a rainbow text view for the item and starts its effect after one second; unlike the
     * other builders it takes no per-item listener, so the next item never waits for it.
     */
    private void addRainbowText(final ViewGroup mainLayout, final TextInfo stickerItem, final int index) {
        Log.i("ranbo", " ok ");
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Typeface selectedFont;
        if (stickerItem.getFontName() != null && !stickerItem.getFontName().equals("")) {
            selectedFont = Typeface.createFromAsset(context.getAssets(), stickerItem.getFontName());
            mTextPaint.setTypeface(selectedFont);
        } else {
            selectedFont = null;
        }
        float textSize = measureTextSize(stickerItem.getText(), mTextPaint, stickerItem.getWidth(), stickerItem.getHeight());
        final RainbowTextView textView = new RainbowTextView(context);
        textView.setRepeateMode(false);
        textView.setRunningMode(false);
        textView.setLayoutParams(new FrameLayout.LayoutParams(stickerItem.getWidth(), stickerItem.getHeight()));
        // The text is set now so it shows during the one second before the effect starts.
        textView.setText(stickerItem.getText());
        textView.setX(stickerItem.getX());
        textView.setY(stickerItem.getY());
        textView.setTypeface(selectedFont);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine(false);
        try {
            textView.setTextColor(stickerItem.getTextColor());
        } catch (Exception e) {
            textView.setTextColor(Color.WHITE);
        }
        textView.setAlpha(stickerItem.getTextOpacity());
        float shadowLayerRadius = stickerItem.getShadowValue();
        float shadowOffset = shadowLayerRadius <= 1 ? (10 / 10f) : (1 / 10f);
        mTextPaint.setShadowLayer(shadowLayerRadius <= 1 ? 10 : 1, shadowOffset, shadowOffset, stickerItem.getShadowColor());

        try {
            textView.setBackgroundColor(stickerItem.getBgColor());
        } catch (IllegalArgumentException e) {

        }

        textView.setGravity(stickerItem.getGravity().equals("L") ? Gravity.LEFT : stickerItem.getGravity().equals("R") ? Gravity.RIGHT : Gravity.CENTER);
        textView.setRotation(stickerItem.getRotation());
        textView.setAnimationDuration(1000);
        textView.setTag("TAG_TEXT" + index);
        Log.i("ranbo", " mainLayout " + mainLayout.getChildCount());
        // Each rainbow item posts this at about the same time, so all effects start together
        // roughly a second after the run begins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null) return;
                textView.animateText(stickerItem.getText());
                Log.i("ranbo", " onAnimationEnd ");
                // The last item posts the run-level end two seconds after its effect is started,
                // not after it finishes.
                if (index == textCount - 1) {
                    handler.postDelayed(endRunnable, 2000);
                }

            }
        }, 1000);
        // The view is added after the delayed start is posted; since the start runs a second
        // later, the view is attached by then.
        mainLayout.addView(textView);

    }

    /**
     * Shared by all builders to deliver the run-level end to the field listener; it is posted on
     * the handler created in initViews.
     */
    Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            textAnimationListener.onEnd();

        }
    };

    /**
     * Builds a plain TextView for the item and plays either a grow-from-corner scale or a fade-in,
     * depending on the animationType field.
     */
    private void addScaleText(ViewGroup mainLayout, final TextInfo stickerItem, final int index, final TextAnimationListener textAnimationListener) {
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Typeface selectedFont;
        if (stickerItem.getFontName() != null && !stickerItem.getFontName().equals("")) {
            selectedFont = Typeface.createFromAsset(context.getAssets(), stickerItem.getFontName());
            mTextPaint.setTypeface(selectedFont);
        } else {
            selectedFont = null;
        }
        float textSize = measureTextSize(stickerItem.getText(), mTextPaint, stickerItem.getWidth(), stickerItem.getHeight());
        final TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(stickerItem.getWidth(), stickerItem.getHeight()));
        textView.setText(stickerItem.getText());
        textView.setX(stickerItem.getX());
        textView.setY(stickerItem.getY());
        textView.setTypeface(selectedFont);
        textView.setSingleLine(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        try {
            textView.setTextColor(stickerItem.getTextColor());
        } catch (Exception e) {
            textView.setTextColor(Color.WHITE);
        }
        textView.setAlpha(stickerItem.getTextOpacity());
        float shadowLayerRadius = stickerItem.getShadowValue();
        float shadowOffset = shadowLayerRadius <= 1 ? (10 / 10f) : (1 / 10f);
        mTextPaint.setShadowLayer(shadowLayerRadius <= 1 ? 10 : 1, shadowOffset, shadowOffset, stickerItem.getShadowColor());

        try {
            textView.setBackgroundColor(stickerItem.getBgColor());
        } catch (IllegalArgumentException e) {

        }

        textView.setGravity(stickerItem.getGravity().equals("L") ? Gravity.LEFT : stickerItem.getGravity().equals("R") ? Gravity.RIGHT : Gravity.CENTER);
        textView.setRotation(stickerItem.getRotation());
        textView.setTag("TAG_TEXT" + index);
        mainLayout.addView(textView);

        // Both axes grow from 0 to full size, pivoting on the top-left corner (FADE: the text
        // fades in instead). Fill-after keeps the view at full size once the animation ends.
        Animation anim = animationType == AnimationType.FADE ? new AlphaAnimation(0f, 1f) : new ScaleAnimation(
                0f, 1f,  // Start and end values for the X axis scaling
                0f, 1f,  // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f,  // Pivot at the left edge
                Animation.RELATIVE_TO_SELF, 0f); // Pivot at the top edge

        // Fill-after keeps the final state, while the duration gives each item one second of
        // effect before the 500 ms pause.
        anim.setFillAfter(true);
        anim.setDuration(1000);
        textView.startAnimation(anim);

        // Setting the listener right after startAnimation is still in time, because the animation
        // begins on the next draw of the view.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // For items in a sequence this is the empty per-item onStart created in
                // playSequence.
                textAnimationListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The 500 ms pause gives a gap before the next item starts and before the last
                // item posts the run-level end.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        textAnimationListener.onEnd();
                        // On the last index the run-level end follows 2000 ms later, so the final
                        // item stays visible for 2.5 s after its effect.
                        if (index == textCount - 1) {

                            handler.postDelayed(endRunnable, 2000);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Builds a plain TextView whose text unrolls downward from its top edge, then reports the end
     * 500 ms after the effect finishes.
     */
    private void addFallText(ViewGroup mainLayout, final TextInfo stickerItem, final int index, final TextAnimationListener textAnimationListener) {
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Typeface selectedFont;
        if (stickerItem.getFontName() != null && !stickerItem.getFontName().equals("")) {
            selectedFont = Typeface.createFromAsset(context.getAssets(), stickerItem.getFontName());
            mTextPaint.setTypeface(selectedFont);
        } else {
            selectedFont = null;
        }
        float textSize = measureTextSize(stickerItem.getText(), mTextPaint, stickerItem.getWidth(), stickerItem.getHeight());
        final TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(stickerItem.getWidth(), stickerItem.getHeight()));
        textView.setText(stickerItem.getText());
        textView.setX(stickerItem.getX());
        textView.setY(stickerItem.getY());
        textView.setTypeface(selectedFont);
        textView.setSingleLine(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        try {
            textView.setTextColor(stickerItem.getTextColor());
        } catch (Exception e) {
            textView.setTextColor(Color.WHITE);
        }
        textView.setAlpha(stickerItem.getTextOpacity());
        float shadowLayerRadius = stickerItem.getShadowValue();
        float shadowOffset = shadowLayerRadius <= 1 ? (10 / 10f) : (1 / 10f);
        mTextPaint.setShadowLayer(shadowLayerRadius <= 1 ? 10 : 1, shadowOffset, shadowOffset, stickerItem.getShadowColor());

        try {
            textView.setBackgroundColor(stickerItem.getBgColor());
        } catch (IllegalArgumentException e) {

        }

        textView.setGravity(stickerItem.getGravity().equals("L") ? Gravity.LEFT : stickerItem.getGravity().equals("R") ? Gravity.RIGHT : Gravity.CENTER);
        textView.setRotation(stickerItem.getRotation());
        textView.setTag("TAG_TEXT" + index);
        mainLayout.addView(textView);


        // Width stays full while height grows from 0 to full, pivoting on the top edge.
        Animation anim = new ScaleAnimation(
                1f, 1f,  // Start and end values for the X axis scaling
                0f, 1f,  // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f,  // Pivot at the left edge
                Animation.RELATIVE_TO_SELF, 0f); // Pivot at the top edge

        anim.setFillAfter(true);
        anim.setDuration(1000);
        textView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textAnimationListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        textAnimationListener.onEnd();
                        if (index == textCount - 1) {

                            handler.postDelayed(endRunnable, 2000);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    /**
     * Builds a plain TextView that grows rightward from its left edge, then reports the end 500 ms
     * after the effect finishes.
     */
    private void addEvaporateText(ViewGroup mainLayout, final TextInfo stickerItem, final int index, final TextAnimationListener textAnimationListener) {
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Typeface selectedFont;
        if (stickerItem.getFontName() != null && !stickerItem.getFontName().equals("")) {
            selectedFont = Typeface.createFromAsset(context.getAssets(), stickerItem.getFontName());
            mTextPaint.setTypeface(selectedFont);
        } else {
            selectedFont = null;
        }
        float textSize = measureTextSize(stickerItem.getText(), mTextPaint, stickerItem.getWidth(), stickerItem.getHeight());
        final TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(stickerItem.getWidth(), stickerItem.getHeight()));
        textView.setText(stickerItem.getText());
        textView.setX(stickerItem.getX());
        textView.setY(stickerItem.getY());
        textView.setTypeface(selectedFont);
        textView.setSingleLine(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        try {
            textView.setTextColor(stickerItem.getTextColor());
        } catch (Exception e) {
            textView.setTextColor(Color.WHITE);
        }
        textView.setAlpha(stickerItem.getTextOpacity());
        float shadowLayerRadius = stickerItem.getShadowValue();
        float shadowOffset = shadowLayerRadius <= 1 ? (10 / 10f) : (1 / 10f);
        mTextPaint.setShadowLayer(shadowLayerRadius <= 1 ? 10 : 1, shadowOffset, shadowOffset, stickerItem.getShadowColor());

        try {
            textView.setBackgroundColor(stickerItem.getBgColor());
        } catch (IllegalArgumentException e) {

        }

        textView.setGravity(stickerItem.getGravity().equals("L") ? Gravity.LEFT : stickerItem.getGravity().equals("R") ? Gravity.RIGHT : Gravity.CENTER);
        textView.setRotation(stickerItem.getRotation());
        textView.setTag("TAG_TEXT" + index);
        mainLayout.addView(textView);


        // Width grows from 0 to full while height stays full, pivoting on the left edge.
        Animation anim = new ScaleAnimation(
                0f, 1f,  // Start and end values for the X axis scaling
                1f, 1f,  // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f,  // Pivot at the left edge
                Animation.RELATIVE_TO_SELF, 0f); // Pivot at the top edge

        anim.setFillAfter(true);
        anim.setDuration(1000);
        textView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textAnimationListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        textAnimationListener.onEnd();
                        if (index == textCount - 1) {

                            handler.postDelayed(endRunnable, 2000);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Builds a TyperTextView and types the item's text in after a one second delay, reporting the
     * end 500 ms after typing finishes.
     */
    private void addTyperText(ViewGroup mainLayout, final TextInfo stickerItem, final int index, final TextAnimationListener textAnimationListener) {
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Typeface selectedFont;
        if (stickerItem.getFontName() != null && !stickerItem.getFontName().equals("")) {
            selectedFont = Typeface.createFromAsset(context.getAssets(), stickerItem.getFontName());
            mTextPaint.setTypeface(selectedFont);
        } else {
            selectedFont = null;
        }
        float textSize = measureTextSize(stickerItem.getText(), mTextPaint, stickerItem.getWidth(), stickerItem.getHeight());
        final TyperTextView textView = new TyperTextView(context);
        textView.setRepeateMode(false);
        textView.setLayoutParams(new FrameLayout.LayoutParams(stickerItem.getWidth(), stickerItem.getHeight()));
        textView.setX(stickerItem.getX());
        textView.setY(stickerItem.getY());
        textView.setTypeface(selectedFont);
        textView.setSingleLine(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        try {
            textView.setTextColor(stickerItem.getTextColor());
        } catch (Exception e) {
            textView.setTextColor(Color.WHITE);
        }
        textView.setAlpha(stickerItem.getTextOpacity());
        float shadowLayerRadius = stickerItem.getShadowValue();
        float shadowOffset = shadowLayerRadius <= 1 ? (10 / 10f) : (1 / 10f);
        mTextPaint.setShadowLayer(shadowLayerRadius <= 1 ? 10 : 1, shadowOffset, shadowOffset, stickerItem.getShadowColor());

        try {
            textView.setBackgroundColor(stickerItem.getBgColor());
        } catch (IllegalArgumentException e) {

        }

        textView.setGravity(stickerItem.getGravity().equals("L") ? Gravity.LEFT : stickerItem.getGravity().equals("R") ? Gravity.RIGHT : Gravity.CENTER);
        textView.setRotation(stickerItem.getRotation());
        textView.setAnimationDuration(1000);
        textView.setTag("TAG_TEXT" + index);

        mainLayout.addView(textView);

        textView.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(HTextView hTextView) {


                // The pause before the per-item end matches the other builders, so every sequenced
                // item waits 500 ms before the next one starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textAnimationListener.onEnd();
                        if (index == textCount - 1) {

                            handler.postDelayed(endRunnable, 2000);
                        }
                    }
                }, 500);

            }
        });
        // As with the line effect, the text arrives only through animateText, and the per-item
        // onStart fires here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null) return;
                textAnimationListener.onStart();
                textView.animateText(stickerItem.getText());
            }
        }, 1000);

    }

    /**
     * Asks TextSizeFitter for a size that fits the text in a width by height rectangle at the
     * origin, passing 10 and 1000 along with the paint; the int result is used as a pixel size.
     */
    public int measureTextSize(String text, TextPaint textPaint, int width, int height) {
        return TextSizeFitter.fitTextSize(10, 1000, text, new RectF(0, 0, width, height), textPaint);

    }

    /**
     * Each lookup runs only while its field is null, so a repeat call keeps views already found
     * but always replaces the handler.
     */
    public void initViews() {
        if (backgroundView == null) {
            backgroundView = findViewById(R.id.iv_background);
        }
        if (blurBackgroundView == null) {
            blurBackgroundView = findViewById(R.id.background_blur);
        }
        if (overlayView == null) {
            overlayView = findViewById(R.id.iv_overlay);
        }
        if (stickerView == null) {
            stickerView = findViewById(R.id.sticker_view);
        }
        // A Handler made with no looper argument binds to the looper of the calling thread, so
        // endRunnable runs on the thread that built this view.
        handler = new Handler();

    }


}

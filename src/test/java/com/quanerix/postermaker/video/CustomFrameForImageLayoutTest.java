/*
 * Checks CustomFrameForImageLayout's text animations in a bare Activity: each AnimationType is set
 * on the public field, startAnimations runs with two TextInfo items into one child frame, and the
 * main looper clock is advanced until every effect has ended. The counters shared with the
 * listener and the callback are reset for each effect, so each pass asserts exactly one ready
 * call, one end call, a 2000 ms final duration and two tagged text views of the expected class.
 * The layout and frame are reused across effects, so the child count also shows that each run
 * replaces the previous run's views.
 */
package com.quanerix.postermaker.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hanks.htextview.line.LineTextView;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.hanks.htextview.typer.TyperTextView;
import com.xiaopo.flying.sticker.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomFrameForImageLayoutTest {

    /**
     * Builds one text item with a fixed 200 by 50 box at the given position.
     */
    private static TextInfo text(String s, float x, float y) {
        TextInfo item = new TextInfo();
        item.setText(s);
        item.setX(x);
        item.setY(y);
        item.setWidth(200);
        item.setHeight(50);
        return item;
    }

    /** Every effect plays the texts one after another (RAINBOW all at once) and ends once. */
    @Test
    public void eachEffectShowsEveryTextAndEndsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomFrameForImageLayout layout = new CustomFrameForImageLayout(activity, null);
        FrameLayout frame = new FrameLayout(activity);
        layout.addView(frame);
        activity.setContentView(layout);
        final int[] ends = new int[1];
        final int[] starts = new int[1];
        layout.setTextAddListener(new CustomFrameForImageLayout.TextAnimationListener() {
            @Override public void onStart() { }
            @Override public void onEnd() { ends[0]++; }
        });
        List<TextInfo> texts = Arrays.asList(text("Hello", 20, 30), text("World", 20, 150));
        // Each row pairs an effect with the view class expected for both texts; the effects
        // without a special view use a plain TextView.
        Object[][] effects = {
                {CustomFrameForImageLayout.AnimationType.SCALE, TextView.class},
                {CustomFrameForImageLayout.AnimationType.TYPER, TyperTextView.class},
                {CustomFrameForImageLayout.AnimationType.FALL, TextView.class},
                {CustomFrameForImageLayout.AnimationType.EVAPORATE, TextView.class},
                {CustomFrameForImageLayout.AnimationType.RAINBOW, RainbowTextView.class},
                {CustomFrameForImageLayout.AnimationType.LINE, LineTextView.class},
                {CustomFrameForImageLayout.AnimationType.FADE, TextView.class}};
        for (Object[] effect : effects) {
            ends[0] = 0;
            starts[0] = 0;
            layout.animationType = (CustomFrameForImageLayout.AnimationType) effect[0];
            layout.startAnimations(frame, texts, new AnimationCallback() {
                @Override public void onAnimationReady() { starts[0]++; }
            });
            // 80 steps of 100 ms are 8 s of looper time, well beyond the 2000 ms the effect
            // reports.
            for (int i = 0; i < 80; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            String name = effect[0].toString();
            assertEquals(name, 1, starts[0]);
            assertEquals(name, 1, ends[0]);
            assertEquals(name, 2000, layout.getFinalDuration());
            // Still two children after earlier passes, so the previous effect's views were removed
            // rather than added to.
            assertEquals(name, 2, frame.getChildCount());
            for (int i = 0; i < 2; i++) {
                // Text views are tagged "TAG_TEXT" plus their index in the list, matching
                // texts.get(i).
                TextView view = (TextView) frame.findViewWithTag("TAG_TEXT" + i);
                assertEquals(name, effect[1], view.getClass());
                assertEquals(name, texts.get(i).getText(), view.getText().toString());
            }
        }
    }
}

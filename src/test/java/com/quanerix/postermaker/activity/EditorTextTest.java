/*
 * Drives the poster editor under Robolectric with native graphics. Each test starts from the home
 * screen, so the editor opens with the same intent that a gallery colour choice produces. The
 * editor activity and its sticker view are shared state, set up before every test. Helpers add
 * text through the add and done buttons, send synthetic touches at sticker-view coordinates, run
 * the colour picker activity by hand and render the sticker view to a bitmap. Robolectric queues
 * main-looper work, so each UI action is followed by an idle pass. Pixel comparisons of successive
 * renders prove that each control really redrew the text.
 */
package com.quanerix.postermaker.activity;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quanerix.postermaker.R;
import com.quanerix.textstickerbottomview_module.utils.TextConstants;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/**
 * Text in the poster editor, reached as a user reaches it (home's create, a background colour
 * from the gallery, the editor it opens): add text, edit it by a double tap, and the text panel's
 * font, bold, colour through the colour picker, shadow, letter spacing, alignment and moves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {
    /**
     * Built anew for each test by the setup method; every helper finds its views through it.
     */
    private PosterMakerActivity editor;
    /**
     * The editor's sticker view, where getCurrentSticker tells helpers which text a step created
     * or selected.
     */
    private StickerView stickers;

    @Before
    public void openBlankPoster() throws Exception {
        // setup() takes home through create, start and resume, so its click listeners exist before
        // the create button is pressed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.mCreatePoster).performClick();
        // Pressing create starts the gallery for a result, and the captured intent lets a reply be
        // delivered without running the gallery itself.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // The reply mimics a solid-colour choice; this colour is the one the snapshot test later
        // reads back from the poster's corner pixel.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("Ratio", "3:4-0:0")
                .putExtra("BackgroundName", "").putExtra("Color", "ffd7e3ee").putExtra("Gradient", "")
                .putExtra("Image_Path", "").putExtra("Profile", "COLOR"));
        // The editor is built from whatever intent home started after handling the result, so it
        // gets exactly the extras home forwards.
        editor = Robolectric.buildActivity(PosterMakerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView background = editor.findViewById(R.id.bg_Image);
        // Background loading is waited out with real 10 ms sleeps and looper idles, up to 500
        // rounds (about five seconds); if no drawable appears the loop just ends without failing.
        for (int i = 0; i < 500 && background.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // One more idle lets work posted after the drawable was set run before the sticker view is
        // read.
        idle();
        stickers = editor.findViewById(R.id.sticker_view);
    }

    private static void idle() {
        // Runs the tasks that are currently due on the paused main looper; tasks posted for a
        // later time stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor's buttons debounce clicks until the next main-loop pass, so each is followed by one. */
    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the current sticker instead of searching the list, so for empty text it returns
     * whatever getCurrentSticker gives when no text was added.
     */
    private TextSticker addText(String word) {
        click(R.id.mAddText);
        ((EditText) editor.findViewById(R.id.mEditText)).setText(word);
        click(R.id.mDone);
        return (TextSticker) stickers.getCurrentSticker();
    }

    /** A touch on the window at a point of the sticker view, dy pixels lower when it is lifted. */
    private void touch(float x, float y, float dy) {
        int[] at = new int[2];
        // Coordinates are relative to the sticker view, so its window position is added and the
        // events travel through the whole decor view hierarchy.
        stickers.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // With dy zero no moves are sent, which makes a tap; otherwise ten evenly spaced moves
        // follow, e.g. dy -100 gives offsets -10, -20 through -100, 10 ms apart.
        for (int i = 1; dy != 0 && i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, at[0] + x, at[1] + y + dy, 0));
        // Moves the clock on 150 ms before idling, so delayed work that the gesture handling
        // posted is due when the looper runs.
        SystemClock.sleep(150);
        idle();
    }

    private void touchCentre(TextSticker sticker, float dy) {
        // Aims at the sticker's centre from its current left, top and size, so the touch hits it
        // wherever an earlier drag left it.
        touch(sticker.getLeft() + sticker.getWidth() / 2f, sticker.getTop() + sticker.getHeight() / 2f, dy);
    }

    /** Opens the colour tab's picker, picks the palette's first swatch of the second row, and returns its result. */
    private int pickTextColour() {
        // The colour tab is opened first so that its picker button is the active one, and that
        // button starts the picker for a result.
        editor.findViewById(R.id.tab_text_color).performClick();
        editor.findViewById(R.id.btn_text_color).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The request code and the changedValue extra are pinned here because the result is
        // delivered back with this same intent.
        assertEquals(1926, started.requestCode);
        assertEquals("Text_Color", started.intent.getStringExtra("changedValue"));
        // Nothing starts the picker automatically under Robolectric, so it is built from the
        // captured intent in its own controller.
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, started.intent).setup().get();
        ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.palette)).getChildAt(1)).getChildAt(0).performClick();
        picker.findViewById(R.id.btn_done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // Passing back the picker's own result code and intent stands in for the system return,
        // and the idle lets any work the editor posts in response finish.
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), result);
        idle();
        // Reads the colour from the picker's result rather than from the swatch, so tests compare
        // against the value actually sent back.
        return result.getIntExtra("color", 0);
    }

    private Bitmap drawn() {
        // Renders the sticker view at its laid-out size into a new bitmap; native graphics give
        // real pixels, so sameAs can compare two renders.
        Bitmap bitmap = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void addTextPutsTheWordAtTheCanvasCentre() throws Exception {
        TextSticker sticker = addText("Hello");
        assertEquals(1, stickers.getStickerCount());
        assertEquals("Hello", sticker.getText());
        // The new text gets the fourth entry of the font list as its default font.
        assertEquals(TextConstants.fontList.get(3), sticker.getFont());
        View canvas = editor.findViewById(R.id.bg_Image);
        // The centres are compared within one pixel, since sticker position and size are floats.
        assertEquals(canvas.getWidth() / 2f, sticker.getLeft() + sticker.getWidth() / 2f, 1f);
        assertEquals(canvas.getHeight() / 2f, sticker.getTop() + sticker.getHeight() / 2f, 1f);
        // After done, the typing area is hidden and the text edit panel takes its place.
        assertFalse(editor.findViewById(R.id.mTextView).isShown());
        assertTrue(editor.findViewById(R.id.mTextEditLayout).isShown());
        screenshot("text_added");
    }

    @Test
    public void emptyTextShowsTheMessageAndAddsNothing() {
        // No sticker is added, so the return value is ignored; the toast must match the
        // TextMessage string and the typing area stays open.
        addText("");
        assertEquals(editor.getString(R.string.TextMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers.getStickerCount());
        assertTrue(editor.findViewById(R.id.mTextView).isShown());
    }

    @Test
    public void doubleTapEditsTheTextAndDoneRewritesIt() throws Exception {
        TextSticker sticker = addText("Hello");
        // Two taps at the centre, each followed by the clock moving on, count as a double tap that
        // reopens typing with the sticker's text.
        touchCentre(sticker, 0);
        touchCentre(sticker, 0);
        EditText box = editor.findViewById(R.id.mEditText);
        assertTrue(editor.findViewById(R.id.mTextView).isShown());
        assertEquals("Hello", box.getText().toString());
        // The line break comes back as a space, and done rewrites the same sticker rather than
        // adding a second one, as the count of 1 shows.
        box.setText("Poster\nsale");
        click(R.id.mDone);
        assertEquals(1, stickers.getStickerCount());
        assertEquals("Poster sale", sticker.getText());
        assertFalse(editor.findViewById(R.id.mTextView).isShown());
        screenshot("text_edited");
    }

    /** Each control changes the selected text's record and its drawing. */
    @Test
    public void panelControlsChangeTheSelectedText() throws Exception {
        TextSticker sticker = addText("Hello");
        // Each step compares a fresh render with the previous one and keeps the new render, so
        // every control must change pixels relative to the step before it.
        Bitmap before = drawn();

        ViewGroup fonts = editor.findViewById(R.id.font_options);
        // Child 1 of the font options maps to fontList entry 0, so view and list indexes differ by
        // one here.
        fonts.getChildAt(1).performClick();
        assertEquals(TextConstants.fontList.get(0), sticker.getFont());
        before = assertRedrawn(before, "text_font");

        editor.findViewById(R.id.tab_text_style).performClick();
        editor.findViewById(R.id.btn_bold).performClick();
        assertEquals(Typeface.BOLD, sticker.getTypefaceStyle());
        before = assertRedrawn(before, "text_bold");

        int colour = pickTextColour();
        assertEquals(colour, sticker.getTextInfo().getTextColor());
        // Also proves the picker round trip left the same sticker selected.
        assertEquals(sticker, stickers.getCurrentSticker());
        before = assertRedrawn(before, "text_colour");

        editor.findViewById(R.id.tab_text_shadow).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_shadow_radius)).setProgress(8);
        assertEquals(8, sticker.getTextInfo().getShadowValue());
        before = assertRedrawn(before, "text_shadow");

        editor.findViewById(R.id.tab_text_style).performClick();
        editor.findViewById(R.id.btn_align_right).performClick();
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker.getTextAlign());
        before = assertRedrawn(before, "text_right");

        editor.findViewById(R.id.tab_text_spacing).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_letter_spacing)).setProgress(40);
        // Letter spacing is checked only through its drawing.
        before = assertRedrawn(before, "text_spacing");

        float left = sticker.getLeft();
        editor.findViewById(R.id.tab_text_move).performClick();
        editor.findViewById(R.id.text_move_right).performClick();
        // One press of move-right shifts left by 2 pixels, e.g. 100 to 102; the 0.01 tolerance
        // absorbs float rounding.
        assertEquals(left + 2, sticker.getLeft(), 0.01f);
        assertRedrawn(before, "text_moved");
    }

    private Bitmap assertRedrawn(Bitmap before, String screenshot) throws Exception {
        // Idles first so any redraw the control posted has run, and the screenshot name doubles as
        // the failure message.
        idle();
        Bitmap after = drawn();
        assertFalse(screenshot, after.sameAs(before));
        screenshot(screenshot);
        return after;
    }

    /** The picked colour goes to the text that was selected when the picker opened, not to the top-most one. */
    @Test
    public void pickedColourGoesToTheSelectedTextUnderAnother() {
        TextSticker lower = addText("One");
        // Drags the first text 100 pixels up so the second, which is also placed at the centre,
        // does not cover the point where the lower one is later tapped.
        touchCentre(lower, -100);
        TextSticker upper = addText("Two");
        // Tapping the lower text selects it even though the upper one was added later.
        touchCentre(lower, 0);
        assertEquals(lower, stickers.getCurrentSticker());
        int colour = pickTextColour();
        assertEquals(colour, lower.getTextInfo().getTextColor());
        // The upper text keeps opaque black, its starting colour.
        assertEquals(0xff000000, upper.getTextInfo().getTextColor());
    }

    /** A touch on the poster snapshot in the picker picks that pixel's colour (here the background's) for the text. */
    @Test
    public void touchOnThePosterSnapshotPicksThatColourForTheText() throws Exception {
        TextSticker sticker = addText("Hello");
        editor.findViewById(R.id.tab_text_color).performClick();
        editor.findViewById(R.id.btn_text_color).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, started.intent).setup().get();
        ImageView snapshot = picker.findViewById(R.id.poster_snapshot);
        // A point 4 pixels into the image is mapped through the image matrix into view
        // coordinates, because the snapshot is scaled inside its view.
        float[] corner = {4, 4};
        snapshot.getImageMatrix().mapPoints(corner);
        long down = SystemClock.uptimeMillis();
        snapshot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
        snapshot.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, corner[0], corner[1], 0));
        // The preview shows the background colour that home was given in setup, so the pick read
        // the snapshot's pixel.
        assertEquals(0xffd7e3ee, ((ColorDrawable) picker.findViewById(R.id.color_preview).getBackground()).getColor());
        Screenshots.save(picker, "colour_picker_snapshot");
        picker.findViewById(R.id.btn_done).performClick();
        // The result is delivered as in pickTextColour, but the request code is not checked here.
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals(0xffd7e3ee, sticker.getTextInfo().getTextColor());
    }

    private void screenshot(String name) throws Exception {
        Screenshots.save(editor, name);
    }
}

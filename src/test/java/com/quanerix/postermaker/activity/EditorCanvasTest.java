/*
 * Drives the poster editor through its canvas tools and checks the result on screen and in its
 * fields. openEditor() goes from home through the background gallery's gradient and MainActivity's
 * result handling to a laid-out editor. Each test then builds every child screen from its recorded
 * intent, hands that screen's result back with receiveResult, and uses waitForRedraw to wait for
 * the new background bitmap. click(), swipe() and the idle helpers advance the paused main looper,
 * so taps, drags and delayed tasks run in a fixed order.
 */
package com.quanerix.postermaker.activity;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;
import com.fennotro.backgroundGallery.activity.ChangeOnlyRatioActivity;
import com.fennotro.backgroundGallery.activity.CropActivity;
import com.quanerix.postermaker.R;
import com.woxthebox.draglistview.DragListView;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's canvas tools, in the editor reached as a user reaches it: home's create button, a
 * gradient from the background gallery, then the editor that MainActivity opens with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCanvasTest {

    /**
     * Polls up to 500 times, sleeping 20 ms and idling the main looper between checks, which
     * allows about ten seconds of real time; the condition is checked before the first sleep and
     * once more in the final assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Assumes the background view holds a BitmapDrawable; any other drawable fails the cast.
     */
    private static Bitmap background(PosterMakerActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bg_Image)).getDrawable()).getBitmap();
    }

    /** Waits until the editor shows a new background bitmap and its canvas has taken that bitmap's size. */
    private static void waitForRedraw(PosterMakerActivity editor, Bitmap before) throws InterruptedException {
        // Bitmaps are compared by identity, so only a new Bitmap object counts as a redraw; with
        // before null, any shown bitmap counts.
        View canvas = editor.findViewById(R.id.mSetUpView);
        waitFor(() -> background(editor) != before && canvas.getWidth() == background(editor).getWidth()
                && canvas.getHeight() == background(editor).getHeight());
    }

    /** Home, create, the gallery's gradient, then the editor with its background drawn. */
    private static PosterMakerActivity openEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mCreatePoster).performClick();
        // The shadow records the gallery's intent and request code instead of starting the
        // gallery.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        BackgroundGalleryActivity gallery = Robolectric.buildActivity(BackgroundGalleryActivity.class, request.intent).setup().get();
        gallery.findViewById(R.id.btn_Gradient).performClick();
        gallery.findViewById(R.id.btn_done).performClick();
        // Hands the gallery's result to MainActivity's onActivityResult, which starts the editor
        // read on the next line.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        Intent open = shadowOf(main).getNextStartedActivity();
        // visible() attaches the window, so the canvas is measured and laid out and waitForRedraw
        // has a size to compare.
        PosterMakerActivity editor = Robolectric.buildActivity(PosterMakerActivity.class, open).setup().visible().get();
        waitFor(() -> editor.backgroundBitmap != null);
        waitForRedraw(editor, null);
        return editor;
    }

    /** A tap on the view; the editor's ButterKnife buttons take one tap a frame. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Twenty milliseconds of looper time after each tap lets the next tap on such a button
        // register.
        idle(20);
    }

    /** The text button, a word typed, Done: a text sticker at the canvas centre. */
    private static TextSticker addText(PosterMakerActivity editor, String text) {
        click(editor, R.id.mAddText);
        editor.mEditText.setText(text);
        click(editor, R.id.mDone);
        // Relies on Done leaving the new text sticker selected; the cast fails if another kind of
        // sticker is current.
        return (TextSticker) editor.stickerView.getCurrentSticker();
    }

    /** A finger put down at (x0, y0) of the view, moved in steps to (x1, y1); lifted unless hold. */
    private static void swipe(View view, float x0, float y0, float x1, float y1, boolean hold) {
        // All events share the down time t and come 20 ms apart, with the looper advanced to
        // match. A swipe from (0, 0) to (80, 100) passes (10, 12.5) and (20, 25), reaches (80,
        // 100) at t + 160 and lifts at t + 200; equal start and end points make a press held in
        // place.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            idle(20);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        }
        // With hold the finger stays down, so a test can check the state shown in the middle of a
        // drag.
        if (!hold) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        }
        idle(50);
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    private static void screenshot(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Screenshots.save(root, "editor-" + name);
    }

    @Test
    public void galleryColourBecomesTheBackground() throws Exception {
        PosterMakerActivity editor = openEditor();
        click(editor, R.id.mBackground);
        editor.findViewById(R.id.lay_backgrounds).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1925, request.requestCode);
        assertEquals("Close", request.intent.getStringExtra("OpenRatio"));
        BackgroundGalleryActivity gallery = Robolectric.buildActivity(BackgroundGalleryActivity.class, request.intent).setup().get();
        gallery.findViewById(R.id.btn_Color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour button shows a colour dialog. Its hue strip is pressed at 30 % of its height
        // and its saturation square at 90 % across and 20 % down, which must give a colour other
        // than white.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View hue = dialog.findViewById(R.id.ambilwarna_viewHue);
        swipe(hue, hue.getWidth() / 2f, hue.getHeight() * 0.3f, hue.getWidth() / 2f, hue.getHeight() * 0.3f, false);
        View square = dialog.findViewById(R.id.ambilwarna_viewSatBri);
        swipe(square, square.getWidth() * 0.9f, square.getHeight() * 0.2f, square.getWidth() * 0.9f, square.getHeight() * 0.2f, false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery returns the colour as hex digits without a leading #, so one is added before
        // parsing.
        Intent result = shadowOf(gallery).getResultIntent();
        // Captured before the result is delivered, so waitForRedraw waits for the replacement
        // bitmap.
        Bitmap before = background(editor);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitForRedraw(editor, before);

        int colour = Color.parseColor("#" + result.getStringExtra("Color"));
        assertTrue(colour != Color.WHITE);
        Bitmap shown = background(editor);
        // Pixels two rows from the top and from the bottom of the middle column show that the
        // whole height is filled with the picked colour.
        assertEquals(colour, shown.getPixel(shown.getWidth() / 2, 2));
        assertEquals(colour, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 2));
        screenshot(editor, "colour");
    }

    @Test
    public void ratioOneToOneRedrawsASquareAndRescalesTheStickers() throws Exception {
        PosterMakerActivity editor = openEditor();
        TextSticker text = addText(editor, "Ratio");
        View canvas = editor.findViewById(R.id.mSetUpView);
        // Kept as floats so that the scale factors below are not integer divisions.
        float oldW = canvas.getWidth(), oldH = canvas.getHeight();
        float left = text.getLeft(), top = text.getTop(), width = text.getWidth(), height = text.getHeight();

        click(editor, R.id.mBackground);
        editor.findViewById(R.id.lay_ratio).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1909, request.requestCode);
        assertEquals("3:4-0:0", request.intent.getStringExtra("Ratio"));
        ChangeOnlyRatioActivity ratio = Robolectric.buildActivity(ChangeOnlyRatioActivity.class, request.intent).setup().get();
        ratio.findViewById(R.id.size_btn01).performClick();
        Bitmap before = background(editor);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(ratio).getResultIntent());
        waitForRedraw(editor, before);

        assertEquals(canvas.getWidth(), canvas.getHeight());
        // Stickers must scale with the canvas on each axis. A 600 x 800 canvas becoming 600 x 600
        // gives sx = 1 and sy = 0.75, so a sticker top at 200 moves to 150 and a height of 80
        // becomes 60, each within one pixel.
        float sx = canvas.getWidth() / oldW, sy = canvas.getHeight() / oldH;
        assertEquals(left * sx, text.getLeft(), 1);
        assertEquals(top * sy, text.getTop(), 1);
        assertEquals(width * sx, text.getWidth(), 1);
        assertEquals(height * sy, text.getHeight(), 1);
        screenshot(editor, "ratio-1-1");
    }

    /** The crop screen the activity started: its Done, and the result handed back. */
    private static void crop(Activity from, ShadowActivity.IntentForResult request) {
        // Both galleries start this crop screen for a result; its Done result goes straight back
        // to the activity that asked.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.done).performClick();
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    @Test
    public void ratioChangeCropsAnImageBackgroundAgain() throws Exception {
        PosterMakerActivity editor = openEditor();
        click(editor, R.id.mBackground);
        editor.findViewById(R.id.lay_backgrounds).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        BackgroundGalleryActivity gallery = Robolectric.buildActivity(BackgroundGalleryActivity.class, request.intent).setup().get();
        // The category list sits inside content_main; its first holder exists only once the
        // adapter has bound it, hence the wait.
        RecyclerView categories = gallery.findViewById(R.id.content_main).findViewById(R.id.recyclerView);
        waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null);
        // Each category row holds its own list; tapping the first image of the first category
        // starts the crop screen for a result.
        RecyclerView row = categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvColorifyCat);
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cont).performClick();
        crop(gallery, shadowOf(gallery).getNextStartedActivityForResult());
        Bitmap before = background(editor);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        waitForRedraw(editor, before);
        // The background name is the image name followed by a colon and more; the ratio screen is
        // given only the part before the colon.
        assertTrue(editor.backgroundName.startsWith("wall_1:"));

        editor.findViewById(R.id.lay_ratio).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("wall_1", request.intent.getStringExtra("Image_Path"));
        ChangeOnlyRatioActivity ratio = Robolectric.buildActivity(ChangeOnlyRatioActivity.class, request.intent).setup().get();
        ratio.findViewById(R.id.size_btn01).performClick();
        // A new ratio on an image background goes through the crop screen again, this time started
        // by the ratio screen.
        crop(ratio, shadowOf(ratio).getNextStartedActivityForResult());
        before = background(editor);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(ratio).getResultIntent());
        waitForRedraw(editor, before);
        assertEquals(shadowOf(ratio).getResultIntent().getStringExtra("Image_Path"), editor.backgroundName);
        View canvas = editor.findViewById(R.id.mSetUpView);
        assertEquals(canvas.getWidth(), canvas.getHeight(), 2);
        screenshot(editor, "ratio-image-1-1");
    }

    @Test
    public void blurBarRaisesTheBlurredLayer() throws Exception {
        PosterMakerActivity editor = openEditor();
        click(editor, R.id.mBackground);
        ImageView blur = editor.findViewById(R.id.background_blur);
        assertEquals(0f, blur.getAlpha(), 0);
        View bar = editor.findViewById(R.id.sb_blur_value);
        // Dragging the bar from x = 2 to its right end sets its maximum, which shows the blurred
        // layer at full opacity.
        swipe(bar, 2, bar.getHeight() / 2f, bar.getWidth(), bar.getHeight() / 2f, false);
        assertEquals(1f, blur.getAlpha(), 0.001f);
        // Here GPUImage cannot render (no OpenGL ES 2), so the layer holds the code's fallback: the background itself.
        Bitmap layer = ((BitmapDrawable) blur.getDrawable()).getBitmap();
        assertEquals(background(editor).getPixel(5, 5), layer.getPixel(5, 5));
        screenshot(editor, "blur");

        // Saved as a picture with the blur on: the unblurred fallback must not recycle the page.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // the screens started so far are done with
        }
        // Earlier started screens have been drained, so the next activity awaited is the one
        // started by saving.
        click(editor, R.id.mSave);
        // The picture choice of the save dialog writes the page to a file; the next started
        // activity carries that file's path in its frameLayout extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.picture).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("frameLayout"));
        assertEquals(background(editor).getPixel(5, 5), saved.getPixel(5, 5));
    }

    @Test
    public void overlayTileShowsItsOverlayAtHalfOpacity() throws Exception {
        PosterMakerActivity editor = openEditor();
        click(editor, R.id.mEffect);
        RecyclerView tiles = editor.findViewById(R.id.mRecycleViewOverlay);
        // There are five overlay tiles; tile 0 removes the overlay, as the end of the test shows.
        assertEquals(5, tiles.getAdapter().getItemCount());
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(20);
        ImageView overlay = editor.findViewById(R.id.overlay_Image);
        // 127 of 255 is about 0.498, the half opacity in the test's name, and the opacity bar
        // shows the same 127.
        assertEquals(127f / 255f, overlay.getAlpha(), 0.001f);
        assertEquals(127, editor.overlayOpacitySeekBar.getValue(), 0.01);
        assertTrue(overlay.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, editor.overlayAdapter.selectedPosition);
        screenshot(editor, "overlay-half");

        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0f, overlay.getAlpha(), 0);
    }

    /** Three texts placed apart, the layers panel opened: rows top-most first. */
    private static DragListView openLayers(PosterMakerActivity editor) {
        String[] words = {"One", "Two", "Three"};
        for (int i = 0; i < 3; i++) {
            TextSticker text = addText(editor, words[i]);
            // Each new text is dragged from its centre by 40 * (i - 1), 70 * (i - 1). One goes to
            // (-40, -70), Two stays put and Three goes to (+40, +70), so the three do not cover
            // each other.
            float x = text.getLeft() + text.getWidth() / 2f, y = text.getTop() + text.getHeight() / 2f;
            swipe(editor.stickerView, x, y, x + 40 * (i - 1), y + 70 * (i - 1), false);
        }
        click(editor, R.id.btn_layControls);
        // Gives the layers panel 300 ms of looper time to open before its rows are counted.
        idle(300);
        DragListView list = editor.findViewById(R.id.drag_list_view);
        assertEquals(View.VISIBLE, editor.fragmentContainer.getVisibility());
        assertEquals(3, list.getRecyclerView().getChildCount());
        return list;
    }

    private static String order(StickerView canvas) {
        StringBuilder words = new StringBuilder();
        // Reads the non-shape stickers in their stored order, first added first, which is the
        // reverse of the panel's rows; any sticker that is not text fails the cast.
        for (Sticker sticker : canvas.getStickerListWithoutShape()) {
            words.append(((TextSticker) sticker).getText()).append(' ');
        }
        return words.toString().trim();
    }

    @Test
    public void layersRowDraggedMovesItsLayer_aRowSelectsItsSticker_lockAllLocksEvery() throws Exception {
        PosterMakerActivity editor = openEditor();
        DragListView list = openLayers(editor);
        screenshot(editor, "layers-open");
        assertEquals("One Two Three", order(editor.stickerView));
        RecyclerView rows = list.getRecyclerView();
        View top = rows.getChildAt(0), bottom = rows.getChildAt(2), handle = top.findViewById(R.id.touch_rel);
        // The drag starts on the row's touch_rel handle. Its x is taken in list coordinates as the
        // row's left, plus the handle's left, plus half the handle's width.
        float x = top.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        // Row 0 holds the top-most layer, Three. It is dropped 4 px below the middle of the bottom
        // row, so it becomes the bottom-most layer and the first in the stored order.
        swipe(list, x, top.getTop() + top.getHeight() / 2f, x, bottom.getTop() + bottom.getHeight() / 2f + 4, false);
        // A full second of looper time lets the drop finish before the order is read.
        idle(1000);
        assertEquals("Three One Two", order(editor.stickerView));
        screenshot(editor, "layers-dragged");
        // After the drag the row at position 2 is Three's; tapping it selects that sticker and
        // closes the panel.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(300);
        assertEquals("Three", ((TextSticker) editor.stickerView.getCurrentSticker()).getText());
        assertEquals(View.GONE, editor.fragmentContainer.getVisibility());
        screenshot(editor, "layers-selected");

        click(editor, R.id.btn_layControls);
        idle(300);
        ImageView lockAll = editor.findViewById(R.id.img_selectAll);
        lockAll.performClick();
        for (Sticker sticker : editor.stickerView.getStickerListWithoutShape()) {
            assertTrue(((TextSticker) sticker).isLocked());
        }
        assertEquals(R.drawable.off_fp, shadowOf(lockAll.getDrawable()).getCreatedFromResId());
        screenshot(editor, "layers-locked");
    }

    @Test
    public void gridShowsTheGuidelinesAndACentredStickerLightsThem() throws Exception {
        PosterMakerActivity editor = openEditor();
        // Turning the grid on shows the guidelines and swaps the button's background to the
        // no-grid icon.
        click(editor, R.id.btn_gridLine);
        assertEquals(R.drawable.ic_nogrid, shadowOf(editor.btn_gridLine.getBackground()).getCreatedFromResId());
        View guides = editor.findViewById(R.id.guidelines);
        assertEquals(View.VISIBLE, guides.getVisibility());
        TextSticker text = addText(editor, "Grid");
        float x = text.getLeft() + text.getWidth() / 2f, y = text.getTop() + text.getHeight() / 2f;
        // The second swipe keeps the finger down at the centre, so the guidelines can be drawn and
        // sampled in that state.
        swipe(editor.stickerView, x, y, x + 60, y + 60, false);
        swipe(editor.stickerView, x + 60, y + 60, x, y, true);
        Bitmap lines = Bitmap.createBitmap(guides.getWidth(), guides.getHeight(), Bitmap.Config.ARGB_8888);
        guides.draw(new Canvas(lines));
        // A pixel three in from the top edge on the vertical centre line, and one three in from
        // the left edge on the horizontal line, must both be magenta.
        assertEquals(Color.MAGENTA, lines.getPixel(guides.getWidth() / 2, 3));
        assertEquals(Color.MAGENTA, lines.getPixel(3, guides.getHeight() / 2));
        screenshot(editor, "grid-centred");
        long t = SystemClock.uptimeMillis();
        // Lifting ends the drag, but the guidelines stay visible while the grid is on.
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, guides.getVisibility());

        click(editor, R.id.mSave);
        assertEquals(View.GONE, guides.getVisibility());
        assertEquals(R.drawable.ic_grid, shadowOf(editor.btn_gridLine.getBackground()).getCreatedFromResId());
    }

    @Test
    public void undoAndRedoAMove() throws Exception {
        PosterMakerActivity editor = openEditor();
        TextSticker text = addText(editor, "Move");
        float left = text.getLeft(), top = text.getTop();
        float x = left + text.getWidth() / 2f, y = top + text.getHeight() / 2f;
        swipe(editor.stickerView, x, y, x + 80, y + 100, false);
        // The text follows the drag by 80 px horizontally, within half a pixel, and the undo
        // button shows its active icon.
        assertEquals(left + 80, text.getLeft(), 0.5f);
        assertEquals(R.drawable.undo_1, shadowOf(editor.undoButton.getBackground()).getCreatedFromResId());

        editor.undoButton.performClick();
        // Undo returns the sticker to where it started and enables redo. Redo then reapplies the
        // move, and with nothing left to redo its icon goes back to plain redo.
        assertEquals(left, text.getLeft(), 0.5f);
        assertEquals(top, text.getTop(), 0.5f);
        assertEquals(R.drawable.redo_1, shadowOf(editor.redoButton.getBackground()).getCreatedFromResId());
        screenshot(editor, "undo");
        editor.redoButton.performClick();
        assertEquals(left + 80, text.getLeft(), 0.5f);
        assertEquals(top + 100, text.getTop(), 0.5f);
        assertEquals(R.drawable.redo, shadowOf(editor.redoButton.getBackground()).getCreatedFromResId());
        screenshot(editor, "redo");
    }

    @Test
    public void backClosesTheOpenPanelThenAsks_cancelStays_yesLeaves() throws Exception {
        PosterMakerActivity editor = openEditor();
        // Each panel is opened and a back press only closes it: neither panel layout is shown and
        // no back dialog has been created.
        for (int panel : new int[]{R.id.mEffect, R.id.mBackground}) {
            click(editor, panel);
            editor.onBackPressed();
            assertFalse(editor.findViewById(R.id.mOverlayLayout).isShown() || editor.findViewById(R.id.mBgBlurLayout).isShown());
            assertTrue(editor.backDialog == null);
        }
        // With no panel open, a back press shows the leave dialog; Cancel closes it and the editor
        // stays open.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing() || editor.isFinishing());
        // A second back press shows the dialog again, and it is captured before Yes finishes the
        // editor.
        editor.onBackPressed();
        screenshot(dialog.getWindow().getDecorView(), "back-dialog");
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(editor.isFinishing());
    }
}

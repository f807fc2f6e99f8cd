/*
 * Drives the editor's stickers and shapes through the screens a user passes and checks them by
 * drawing the sticker view. openEditor() goes from home through the colour dialog to a laid-out
 * editor. pick() plays any screen the editor starts for a result, checking its class and request
 * code before returning its result. draw() and centre() read pixels with the selection frame
 * hidden, and assertRound() measures a red disc. Most helpers end with idle(), 100 ms of
 * main-looper time, so posted work has run before the next step.
 */
package com.quanerix.postermaker.activity;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;
import com.fennotro.stickergallery.activity.CropActivity;
import com.fennotro.stickergallery.activity.StickerGalleryActivity;
import com.fennotro.stickergallery.activity.SvgStickerGalleryActivity;
import com.quanerix.postermaker.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ComponentInfo;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Stickers and shapes in the editor, reached from home (create, a colour background): the sticker
 * gallery's and the shape gallery's results become stickers, the sticker panel and the border
 * panel change the selected one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Home, create, the background gallery's colour picker OK: the editor MainActivity opens. */
    private static PosterMakerActivity openEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.mCreatePoster).performClick();
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        BackgroundGalleryActivity gallery = Robolectric.buildActivity(BackgroundGalleryActivity.class, create.intent).setup().get();
        gallery.findViewById(R.id.btn_Color).performClick();
        idle();
        // OK is pressed without touching the dialog, so the colour it opened with becomes the
        // background.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The gallery's own result code is passed on rather than an assumed RESULT_OK.
        shadowOf(main).receiveResult(create.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        // MainActivity can start other screens first; those intents are skipped until the editor's
        // comes up, and a NullPointerException ends the test if it never does.
        while (!next.getComponent().getClassName().equals(PosterMakerActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        PosterMakerActivity editor = Robolectric.buildActivity(PosterMakerActivity.class, next).setup().get();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // Waits up to 300 rounds, each a 10 ms sleep plus 100 ms of looper time, until the sticker
        // view has a width and the background dialog is no longer showing.
        for (int i = 0; i < 300 && (stickers.getWidth() == 0 || editor.backgroundDialog.isShowing()); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return editor;
    }

    /** Starts the activity the editor asked for with requestCode, lets run() act on it, and hands its result back. */
    private static <T extends Activity> T pick(PosterMakerActivity editor, Class<T> type, int requestCode, java.util.function.Consumer<T> run) {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, so a request code that carries bits above them still
        // matches the plain number.
        assertEquals(requestCode, request.requestCode & 0xffff);
        T picker = Robolectric.buildActivity(type, request.intent).setup().get();
        idle();
        run.accept(picker);
        idle();
        // The picker must have finished itself; its result code and intent, which may be null, go
        // to the editor's onActivityResult.
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        return picker;
    }

    private static View row(View root, int recyclerId, int position) {
        idle();
        // The idle beforehand lets the list lay out; a position without a bound holder fails with
        // a NullPointerException.
        RecyclerView list = root.findViewById(recyclerId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart, with no move between them, so the view
        // sees a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The sticker view as drawn, without the frame of the selection. */
    private static Bitmap draw(StickerView stickers) {
        // Handles are hidden only for this draw and turned back on afterwards, so the editor's
        // state is as it was before.
        stickers.setShowHandles(false);
        Bitmap bitmap = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(bitmap));
        stickers.setShowHandles(true);
        return bitmap;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        Screenshots.save(activity, name);
    }

    private static int centre(StickerView stickers, Sticker sticker) {
        // Samples the middle of the box given by the sticker's left, top, width and height.
        return draw(stickers).getPixel((int) (sticker.getLeft() + sticker.getWidth() / 2f), (int) (sticker.getTop() + sticker.getHeight() / 2f));
    }

    /** The sticker button, the gallery's second category, its first sticker (bubble_1). */
    private static DrawableSticker addCategorySticker(PosterMakerActivity editor) {
        editor.findViewById(R.id.mAddSticker).performClick();
        pick(editor, StickerGalleryActivity.class, 1924, gallery -> {
            row(gallery.findViewById(app.res.R.id.content_main), app.res.R.id.rv_sticker_categories, 1).performClick();
            row(gallery.findViewById(app.res.R.id.content_main_List), app.res.R.id.rv_stickers, 0).performClick();
        });
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // The new sticker is expected at the end of the list, so the last index is the one just
        // added.
        return (DrawableSticker) stickers.getSticker(stickers.getStickerCount() - 1);
    }

    /** The colour picker the editor opened: the first colour of the palette's first row (0xFFF44336), done. */
    private static void pickRed(PosterMakerActivity editor) {
        pick(editor, ColorPickerActivity.class, 1926, picker -> {
            ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.palette)).getChildAt(1)).getChildAt(0).performClick();
            picker.findViewById(R.id.btn_done).performClick();
        });
    }

    private static void tapOn(StickerView stickers, Sticker sticker) {
        tap(stickers, sticker.getLeft() + sticker.getWidth() / 2f, sticker.getTop() + sticker.getHeight() / 2f);
    }

    @Test
    public void categoryStickerAndCroppedGalleryImageAppearOnThePoster() throws Exception {
        PosterMakerActivity editor = openEditor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // The background colour at the centre before any sticker exists, used to tell a drawn
        // sticker apart from it.
        int background = draw(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2);

        addCategorySticker(editor);
        assertEquals(1, stickers.getStickerCount());
        ComponentInfo bubble = ((DrawableSticker) stickers.getSticker(0)).getComponentInfo();
        assertEquals("bubble_1", bubble.getPath());
        assertEquals("STICKER", bubble.getType());
        assertNotEquals(background, centre(stickers, stickers.getSticker(0)));
        screenshot(editor, "editor_category_sticker");

        // a picture of a round disc from the device, cropped at 4:3 and used
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A 200 x 100 white picture with a red disc of radius 35 in the middle, so a crop around
        // the centre has red at its centre and a disc 70 px across.
        photo.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        new Canvas(photo).drawCircle(100, 50, 35, paint);
        File file = new File(editor.getExternalFilesDir(null), "picked.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        editor.findViewById(R.id.mAddSticker).performClick();
        pick(editor, StickerGalleryActivity.class, 1924, gallery -> {
            gallery.findViewById(app.res.R.id.btn_Gallery).performClick();
            ShadowActivity.IntentForResult choose = shadowOf(gallery).getNextStartedActivityForResult();
            // Answers the gallery's pick request with the saved file's URI, which makes the
            // gallery start its crop screen.
            shadowOf(gallery).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            idle();
            ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
            CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
            idle();
            cropper.findViewById(app.res.R.id.ratio7).performClick();
            cropper.findViewById(app.res.R.id.done).performClick();
            idle();
            // After Done, a dialog asks what to do with the crop; its use option accepts the crop
            // before the crop result goes back to the gallery.
            ShadowAlertDialog.getLatestAlertDialog().findViewById(app.res.R.id.txt_use).performClick();
            shadowOf(gallery).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        });
        assertEquals(2, stickers.getStickerCount());
        ComponentInfo cropped = ((DrawableSticker) stickers.getSticker(1)).getComponentInfo();
        // The sticker's path is the picked file's absolute path followed by a colon and more.
        assertTrue(cropped.getPath(), cropped.getPath().startsWith(file.getAbsolutePath() + ":"));
        // the middle of the crop is the red disc, drawn round on the canvas and in the saved picture
        Sticker disc = stickers.getSticker(1);
        assertEquals(Color.RED, centre(stickers, disc));
        // The disc must stay round inside the sticker's box; a crop or scale that stretched one
        // axis would make its width and height differ.
        assertRound(draw(stickers), (int) disc.getLeft(), (int) disc.getTop(), (int) (disc.getLeft() + disc.getWidth()), (int) (disc.getTop() + disc.getHeight()));
        screenshot(editor, "editor_cropped_image");
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // the galleries' starts are done with
        }
        // The started-activity queue is now empty, so the activity that saving starts is the next
        // one.
        editor.findViewById(R.id.mSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture).performClick();
        // Polls up to 300 times, with a 20 ms sleep and an idle each time, until saving starts an
        // activity; that activity's frameLayout extra is the saved picture's path.
        for (int i = 0; i < 300 && shadowOf(editor).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("frameLayout"));
        assertRound(saved, 0, 0, saved.getWidth(), saved.getHeight());
    }

    /** The red pixels inside the box are as wide as they are high. */
    private static void assertRound(Bitmap picture, int left, int top, int right, int bottom) {
        // Minimums start at the right and bottom edges and maximums one before the left and top,
        // so with no red pixel the spans stay negative and the first assertion fails.
        int minX = right, maxX = left - 1, minY = bottom, maxY = top - 1;
        // The box is clamped to the bitmap, so a sticker partly off the canvas is measured only
        // where it is drawn.
        for (int y = Math.max(0, top); y < Math.min(bottom, picture.getHeight()); y++) {
            for (int x = Math.max(0, left); x < Math.min(right, picture.getWidth()); x++) {
                int c = picture.getPixel(x, y);
                // Loose thresholds count the disc's red pixels while leaving out white and most of
                // the blended pixels at its anti-aliased edge.
                if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        assertTrue("no red disc", maxX > minX + 10);
        // Width and height may differ by 2 px. Spans from x 40 to 109 and from y 10 to 78 give 69
        // and 68, which passes.
        assertEquals("width " + (maxX - minX + 1) + ", height " + (maxY - minY + 1), maxX - minX, maxY - minY, 2);
    }

    @Test
    public void stickerPanelColoursTurnsFadesAndMovesTheSelectedSticker() throws Exception {
        PosterMakerActivity editor = openEditor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        DrawableSticker sticker = addCategorySticker(editor);
        int before = centre(stickers, sticker);
        // Tapping the sticker's centre selects it and opens the sticker panel.
        tapOn(stickers, sticker);
        View panel = editor.findViewById(R.id.mDrawableEditLayout);
        assertTrue(panel.isShown());

        // The panel's colour button starts the colour picker that pickRed expects under request
        // 1926.
        panel.findViewById(R.id.btn_drawable_color).performClick();
        pickRed(editor);
        assertEquals(0xFFF44336, sticker.getComponentInfo().getColor());
        int red = centre(stickers, sticker);
        assertEquals(0xFFF44336, red);
        ((SeekBar) panel.findViewById(R.id.sb_drawable_angle)).setProgress(120);
        // The bar's listener also runs for a progress change made in code, so the sticker's hue
        // follows the bar to 120.
        assertEquals(120, sticker.getHue());
        int turned = centre(stickers, sticker);
        assertTrue(Color.green(turned) > Color.red(turned)); // red turned by 120 degrees is green
        ((SeekBar) panel.findViewById(R.id.sb_drawable_opacity)).setProgress(100);
        // Opacity 100 must change the colour drawn at the sticker's centre.
        assertEquals(100, sticker.getOpacity());
        assertNotEquals(turned, centre(stickers, sticker));
        assertTrue(before != red);

        float left = sticker.getLeft(), top = sticker.getTop();
        // Each arrow moves the sticker by 2 px, and the stored x of its component info is the
        // sticker's centre, so one move right gives left + 2 + width / 2.
        panel.findViewById(R.id.drawable_move_right).performClick();
        panel.findViewById(R.id.drawable_move_down).performClick();
        assertEquals(left + 2, sticker.getLeft(), 0.01f);
        assertEquals(top + 2, sticker.getTop(), 0.01f);
        assertEquals(left + 2 + sticker.getWidth() / 2f, sticker.getComponentInfo().getX(), 0.01f);
        // Left and up undo the two moves exactly.
        panel.findViewById(R.id.drawable_move_left).performClick();
        panel.findViewById(R.id.drawable_move_up).performClick();
        assertEquals(left, sticker.getLeft(), 0.01f);
        assertEquals(top, sticker.getTop(), 0.01f);
        screenshot(editor, "editor_sticker_panel");
    }

    @Test
    public void shapeShowsTheDefaultBorderAndFillAndTheBorderPanelRestylesIt() throws Exception {
        PosterMakerActivity editor = openEditor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // This button starts the shape gallery under request 1924, the same code the sticker
        // gallery uses.
        editor.findViewById(R.id.mLayoutBgBlur).performClick();
        pick(editor, SvgStickerGalleryActivity.class, 1924,
                gallery -> gallery.findViewById(R.id.svg_grid).findViewWithTag("shape_square").performClick());
        DrawableSticker shape = (DrawableSticker) stickers.getSticker(0);
        assertEquals("SHAPE", shape.getType());
        Bitmap drawn = draw(stickers);
        int left = (int) shape.getLeft(), top = (int) shape.getTop(), middleY = top + shape.getHeight() / 2;
        // A new square draws a black fill in its middle and, two pixels in from its left edge, a
        // border in the default colour 0xFFFC8D12.
        assertEquals(Color.BLACK, drawn.getPixel(left + shape.getWidth() / 2, middleY));
        assertEquals(0xFFFC8D12, drawn.getPixel(left + 2, middleY));
        screenshot(editor, "editor_shape_added");

        // A shape gets the shape panel, not the sticker panel.
        tapOn(stickers, shape);
        View panel = editor.findViewById(R.id.mShapeEditLayout);
        assertTrue(panel.isShown());
        assertTrue(!editor.findViewById(R.id.mDrawableEditLayout).isShown()); // opened by the touch, closed by the tap
        // On the style tab the border is set to dashed with corner radius 30; on the border tab it
        // gets opacity 128 and a colour from the picker.
        panel.findViewById(R.id.tab_style).performClick();
        panel.findViewWithTag("dash").performClick();
        ((SeekBar) panel.findViewById(R.id.sb_border_radius)).setProgress(30);
        panel.findViewById(R.id.tab_border).performClick();
        ((SeekBar) panel.findViewById(R.id.sb_border_opacity)).setProgress(128);
        panel.findViewById(R.id.btn_border_settings).performClick();
        pickRed(editor);

        // All border settings are stored together as a JSON string in field5 of the component
        // info, with the colour as a lower-case #aarrggbb string.
        JSONObject style = new JSONObject(shape.getComponentInfo().getField5());
        assertEquals("dash", style.getString("BORDER_STOCK_TYPE"));
        assertEquals(30, style.getDouble("BORDER_RADIUS"), 0);
        assertEquals(128, style.getInt("BORDER_COLOR_OPACITY"));
        assertEquals("#fff44336", style.getString("BORDER_COLOR"));
        screenshot(editor, "editor_shape_restyled");
        drawn = draw(stickers);
        left = (int) shape.getLeft();
        top = (int) shape.getTop();
        // The pixel just inside the top-left corner matches a pixel near the canvas corner, so the
        // radius has cut the border away there.
        assertEquals(drawn.getPixel(2, 2), drawn.getPixel(left + 1, top + 1)); // the rounded corner shows the background
        screenshot(editor, "editor_shape_restyled");
    }

    /** The colour picker clears the selection; its colour still goes to the sticker being edited, not the top one. */
    @Test
    public void pickedColourGoesToTheStickerBeingEditedNotTheTopOne() throws Exception {
        PosterMakerActivity editor = openEditor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        DrawableSticker lower = addCategorySticker(editor);
        DrawableSticker upper = addCategorySticker(editor);
        // Dragging the upper sticker 100 px to the right uncovers the left part of the lower one,
        // so a tap 10 px inside its left edge reaches it.
        float x = upper.getLeft() + upper.getWidth() / 2f, y = upper.getTop() + upper.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + 100, y, 0));
        tap(stickers, lower.getLeft() + 10, y);
        assertTrue(lower == stickers.getCurrentSticker());

        editor.findViewById(R.id.btn_drawable_color).performClick();
        pickRed(editor);
        assertEquals(0xFFF44336, lower.getComponentInfo().getColor());
        // Only the lower sticker changes colour; the upper one still reports 0.
        assertEquals(0, upper.getComponentInfo().getColor());
    }
}

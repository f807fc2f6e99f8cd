/*
 * Robolectric tests of PreviewActivity, the screen that cuts a subject out of an image and lets
 * the user erase or restore parts of the cut-out. Each test draws a small PNG into the app cache
 * and starts the activity with a stickerName of the form path:left:top:width:height. The closing
 * of progressHud is taken as the sign that the background work has ended. Checks then read pixels
 * of the bitmap shown in the TouchImageView, mapping between view and bitmap coordinates through
 * its translation and zoom, and send it synthetic MotionEvents. Rx hooks that a test installs are
 * cleared after each test, and some tests save screenshots under target/screenshots.
 */
package com.quanerix.removebg.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import com.quanerix.removebg.R;
import com.quanerix.removebg.customview.TouchImageView;
import java.io.File;
import java.io.FileOutputStream;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap and Canvas really rasterise, and every pixel check here
 * depends on that; the legacy shadows do not draw pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    /** A red disc on a plain white background, or only the background. */
    private static String writeImage(String name, boolean withSubject) throws Exception {
        // Example: on the 300x400 canvas the disc centred at (150, 200) with radius 90 covers x 60
        // to 240 and y 110 to 290. The corners stay white, and the top 100 rows never touch the
        // disc.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (withSubject) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(150, 200, 90, paint);
        }
        // Files go to the Robolectric application's cache dir; writing the same name twice
        // replaces the earlier image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect and the pixels read back exactly
            // as drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Started as the sticker gallery starts it after a crop with "Edit": path:left:top:width:height. */
    private static PreviewActivity start(String stickerName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("stickerName", stickerName);
        intent.putExtra("stickerType", "Local");
        intent.putExtra("field3", "");
        // setup() takes the activity through create, start and resume before returning, so the
        // background work may still be running when the caller gets the activity.
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent);
        return controller.setup().get();
    }

    /** Lets the background threads and the main looper run until the HUD is gone. */
    private static void waitForHud(PreviewActivity activity) throws Exception {
        // Runs up to 3000 passes. Each pass sleeps 10 ms of real time so worker threads can
        // progress, then idles the paused main looper by 20 ms so that results they post are
        // handled. The wait therefore ends after about 30 s at most.
        for (int i = 0; i < 3000 && activity.progressHud.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last idle delivers anything posted as the HUD closed; the assertion then fails the
        // test if the work never ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.progressHud.isShowing());
    }

    private static PreviewActivity startCutout() throws Exception {
        PreviewActivity activity = start(writeImage("disc.png", true) + ":0.0:0.0:1.0:1.0");
        waitForHud(activity);
        return activity;
    }

    private static Bitmap shown(PreviewActivity activity) {
        TouchImageView view = activity.findViewById(R.id.drawingImageView);
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Alpha of the shown bitmap under view point (x, y). */
    private static int alphaAt(PreviewActivity activity, float x, float y) {
        TouchImageView view = activity.findViewById(R.id.drawingImageView);
        PointF t = view.getTranslation();
        float zoom = view.getCurrentZoom();
        // This is the inverse of viewPoint, truncated to whole pixels: with translation (10, 50)
        // and zoom 2, view point (310, 450) reads bitmap pixel (150, 200). A point outside the
        // bitmap makes getPixel throw.
        return Color.alpha(shown(activity).getPixel((int) ((x - t.x) / zoom), (int) ((y - t.y) / zoom)));
    }

    private static PointF viewPoint(PreviewActivity activity, float bitmapX, float bitmapY) {
        TouchImageView view = activity.findViewById(R.id.drawingImageView);
        PointF t = view.getTranslation();
        // Example: with translation (10, 50) and zoom 2, bitmap point (20, 20) lands at view point
        // (50, 90).
        return new PointF(t.x + bitmapX * view.getCurrentZoom(), t.y + bitmapY * view.getCurrentZoom());
    }

    /** A one-finger horizontal stroke from x0 to x1 at height y (view coordinates). */
    private static void stroke(PreviewActivity activity, float x0, float x1, float y) {
        View view = activity.findViewById(R.id.drawingImageView);
        // Events are timed 1 ms apart from now, so the view sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // The stroke moves in ten equal steps: from x0 100 to x1 160 the moves land at 106, 112
        // and so on up to 160, and the UP repeats the last point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private static void save(View root, String name) throws Exception {
        // The root must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory of the test run.
        File out = new File("target/screenshots/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    @After
    public void resetRx() {
        // Tests replace the io scheduler and the error handler; resetting keeps those hooks from
        // leaking into later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void hudShowsWhileWorkingThenSubjectShowsWithoutBackground() throws Exception {
        // the segmentation waits until the HUD has been looked at
        CountDownLatch go = new CountDownLatch(1);
        // Every task put on the io scheduler gets its own thread, which blocks on the latch.
        // Neither the work nor the HUD can finish until the assertions on the open HUD have run.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(work -> new Thread(() -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            work.run();
        }).start()));
        PreviewActivity activity = start(writeImage("disc.png", true) + ":0.0:0.0:1.0:1.0");
        assertTrue(activity.progressHud.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "cutout_hud.png");

        // Releases the blocked work; from here on the flow is the same as startCutout.
        go.countDown();
        waitForHud(activity);
        Bitmap shown = shown(activity);
        // The white corner is gone (alpha 0), while the disc centre keeps its exact opaque red.
        assertEquals(0, Color.alpha(shown.getPixel(5, 5)));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        save(activity.getWindow().getDecorView(), "cutout_result.png");
    }

    @Test
    public void imageWithNothingToKeepGivesMessageAndCloses() throws Exception {
        // Errors that Rx cannot deliver are collected instead of rethrown, so the final assertion
        // reports any such error from the three runs.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        String disc = writeImage("disc.png", true);
        // a plain image; the top quarter of the disc image, which the disc does not reach; a
        // missing file (shown as the plain ic_loaderror image)
        for (String name : new String[] {writeImage("plain.png", false) + ":0.0:0.0:1.0:1.0",
                disc + ":0.0:0.0:1.0:0.25", disc + "-missing:0.0:0.0:1.0:1.0"}) {
            ShadowToast.reset();
            PreviewActivity activity = start(name);
            waitForHud(activity);
            // The case string is the assertion message, so a failure names which of the three
            // inputs broke.
            assertEquals(name, activity.getString(R.string.select_another), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void imageTheRemoverCannotTakeGivesMessageAndCloses() throws Exception {
        // a line 1 px wide: at the remover's 320 px it is 0 px wide, and the work fails
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "line.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreviewActivity activity = start(file.getAbsolutePath() + ":0.0:0.0:1.0:1.0");
        waitForHud(activity);
        // The toast carries the exception's own message, the one Bitmap.createBitmap throws for a
        // zero size: 1 px scaled by 320/700 is about 0.46, which truncates to 0.
        assertEquals("width and height must be > 0", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eraseAndRestoreStrokesWithUndoAndRedo() throws Exception {
        PreviewActivity activity = startCutout();
        PointF centre = viewPoint(activity, 150, 200);
        PointF corner = viewPoint(activity, 20, 20);
        View undo = activity.findViewById(R.id.ivUndo);
        // Undo starts disabled because no stroke has been made yet.
        assertFalse(undo.isEnabled());

        // A 60 view-px stroke through the disc centre erases it; the undo and redo that follow
        // toggle that single stroke.
        stroke(activity, centre.x - 30, centre.x + 30, centre.y);
        assertEquals(0, alphaAt(activity, centre.x, centre.y));
        assertTrue(undo.isEnabled());
        undo.performClick();
        assertEquals(255, alphaAt(activity, centre.x, centre.y));
        activity.findViewById(R.id.ivRedo).performClick();
        assertEquals(0, alphaAt(activity, centre.x, centre.y));

        // Once tvRestore is clicked, strokes bring back original pixels: the corner cleared by the
        // cut-out turns opaque white again.
        activity.findViewById(R.id.tvRestore).performClick();
        assertEquals(0, alphaAt(activity, corner.x, corner.y));
        stroke(activity, corner.x - 10, corner.x + 10, corner.y);
        assertEquals(255, alphaAt(activity, corner.x, corner.y));
        // getPixel here takes bitmap coordinates directly; (20, 20) is the same corner point used
        // above.
        assertEquals(Color.WHITE, shown(activity).getPixel(20, 20));
        // a restore stroke stays a restore stroke when undone and redone
        undo.performClick();
        assertEquals(0, alphaAt(activity, corner.x, corner.y));
        activity.findViewById(R.id.ivRedo).performClick();
        assertEquals(Color.WHITE, shown(activity).getPixel(20, 20));
        // ... and when ten later strokes burn it in
        for (int i = 0; i < 10; i++) {
            // No mode button is pressed again, so these strokes use the same brush as the corner
            // stroke.
            stroke(activity, centre.x - 30, centre.x + 30, centre.y);
        }
        // One undo takes back only the last of the ten strokes, so the corner keeps its restored
        // white.
        undo.performClick();
        assertEquals(Color.WHITE, shown(activity).getPixel(20, 20));
        save(activity.getWindow().getDecorView(), "cutout_strokes.png");
    }

    @Test
    public void brushSizeAndOffsetChangeWhereTheStrokeClears() throws Exception {
        PreviewActivity activity = startCutout();
        PointF centre = viewPoint(activity, 150, 200);
        // near converts 30 bitmap px into view px, so the probe sits 30 bitmap px below the stroke
        // line whatever zoom the image was fitted at.
        float zoom = ((TouchImageView) activity.findViewById(R.id.drawingImageView)).getCurrentZoom();
        float near = 30 * zoom;

        // default size 70: clears 30 bitmap px beside the stroke line
        stroke(activity, centre.x - 20, centre.x + 20, centre.y);
        assertEquals(0, alphaAt(activity, centre.x, centre.y + near));

        // size 20 (progress 0): leaves that pixel alone
        activity.findViewById(R.id.ivUndo).performClick();
        ((android.widget.SeekBar) activity.findViewById(R.id.seekBarBrushSize)).setProgress(0);
        // The undo before each change brings back the untouched cut-out, so every check starts
        // from the same pixels.
        stroke(activity, centre.x - 20, centre.x + 20, centre.y);
        assertEquals(0, alphaAt(activity, centre.x, centre.y));
        assertEquals(255, alphaAt(activity, centre.x, centre.y + near));

        // offset 50: the stroke lands 50 px above the finger
        activity.findViewById(R.id.ivUndo).performClick();
        ((android.widget.SeekBar) activity.findViewById(R.id.seekBarBrushAlpha)).setProgress(50);
        // The finger runs 50 px below the centre, yet the centre is the point cleared and the
        // finger's own line is left intact.
        stroke(activity, centre.x - 20, centre.x + 20, centre.y + 50);
        assertEquals(0, alphaAt(activity, centre.x, centre.y));
        assertEquals(255, alphaAt(activity, centre.x, centre.y + 50));
    }

    @Test
    public void twoFingersZoom() throws Exception {
        PreviewActivity activity = startCutout();
        TouchImageView view = activity.findViewById(R.id.drawingImageView);
        // The zoom before the pinch is the baseline for the 2x check below.
        float zoom = view.getCurrentZoom();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        // Pointer index 1 goes down, encoded by shifting the index into the action, while pointer
        // 0 stays down; the two fingers sit at cx-20 and cx+20, 40 px apart.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 20));
        // Spreading the fingers to cx-40 and cx+40 doubles their distance from 40 to 80 px, which
        // the test expects to double the zoom.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, cx, cy, 40));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 40));
        // The 0.01 tolerance absorbs float rounding in the scale.
        assertEquals(2 * zoom, view.getCurrentZoom(), 0.01f);
        // the stroke started by the first finger was dropped
        assertEquals(255, alphaAt(activity, cx, cy));

        // the loupe (top right, 75 px in) shows what is on screen under the brush: the disc
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_DOWN, 10, cy, 0));
        // A fresh one-finger DOWN near the left edge; after the 2x zoom this point still lies on
        // the disc.
        assertEquals(255, alphaAt(activity, 10, cy));
        View loupe = ((android.view.ViewGroup) activity.findViewById(R.id.ivShader)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(loupe.getWidth(), loupe.getHeight(), Bitmap.Config.ARGB_8888);
        loupe.draw(new Canvas(drawn));
        // The loupe is sampled 75 px in from its right edge and 75 px down, where it shows the
        // area under the brush.
        assertEquals(Color.RED, drawn.getPixel(loupe.getWidth() - 75, 75));
    }

    private static MotionEvent twoFingers(long t, int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
        }
        // The event time t+5 falls after the first finger's DOWN at t. After the coordinates come
        // metaState 0, buttonState 0, x and y precision 1, and deviceId, edgeFlags, source and
        // flags all 0.
        return MotionEvent.obtain(t, t + 5, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveReturnsPngWithTransparency() throws Exception {
        PreviewActivity activity = startCutout();
        activity.findViewById(R.id.ivSelectOption).performClick();
        // This is the same bounded poll as waitForHud, but it waits for the activity to finish
        // after the save.
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Local", result.getStringExtra("stickerType"));
        assertEquals("editImage", result.getStringExtra("field3"));
        String path = result.getStringExtra("imagePath");
        // imagePath must name a PNG, the format that keeps the alpha channel checked below.
        assertTrue(path.endsWith(".png"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(0, Color.alpha(saved.getPixel(5, 5)));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }
}

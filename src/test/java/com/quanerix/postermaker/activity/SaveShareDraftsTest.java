/*
 * Drives three save paths end to end through real screens: a poster is built from home by picking
 * a gradient, adding a text and a star shape, and then choosing an option in the editor's save
 * menu. Each screen is started from the intent the previous one fired, and each result is handed
 * back with receiveResult, so activities are joined the way the app joins them. The home and
 * editor fields hold the screens of the current test, because the save menu and the later checks
 * both need them. Helpers wait on the main looper in real time, draw views into bitmaps, and
 * compare pictures on a coarse grid.
 */
package com.quanerix.postermaker.activity;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;
import com.fennotro.stickergallery.activity.SvgStickerGalleryActivity;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.database.DatabaseHelper;
import com.quanerix.postermaker.fragment.MyDesignTemplateActivity;
import com.quanerix.postermaker.model.PosterItem;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Save as picture (the share screen), save as draft (My Designs) and My Creations, each reached
 * as the user does: home, create (a gradient), a text and a shape, then the editor's save menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareDraftsTest {

    /**
     * Set by editPosterAndSave; tests later click its buttons to reach My Creations and My Designs
     * after the editor has saved.
     */
    private MainActivity home;
    /**
     * The editor built in editPosterAndSave; savePicture and the tests read its started intents,
     * stickers and canvas from here.
     */
    private PosterMakerActivity editor;

    /** A new process: no share screen holds the shared more-apps view, no database helper is open on an earlier test's files. */
    @Before
    @After
    public void freshProcess() throws Exception {
        // Running both before and after each test matters: a share screen left in one test would
        // otherwise still hold this static view in the next.
        MainActivity.moreAppsAd = null;
        // The singleton is cleared through reflection so the next getInstance opens a new helper
        // on this test's files; a renamed field would make getDeclaredField throw
        // NoSuchFieldException and fail every test.
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /**
     * Polls up to 400 times at 20 ms each, which is about 8 seconds, and stops as soon as the
     * condition holds; one last check fails the test with "not in time".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that is already true costs no
        // waiting.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /**
     * Each round really sleeps 20 ms, so other threads get time, and then moves the paused main
     * looper's clock by 20 ms. The integer division means idle(200) runs 10 rounds, while anything
     * under 20 runs none.
     */
    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A tap; then the main looper runs, as ButterKnife's click filter lets one click through per frame. */
    private static void click(Activity activity, int id) {
        // Goes through performClick, so the view's listener runs without any touch handling, and
        // the looper is idled right after.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen an app intent names, started with that intent. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the app's intent names a different screen than the test expects, rather
        // than building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // in a window and can be laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home, create, the gallery's gradient, then a text and a star in the editor; the save menu's option. */
    private void editPosterAndSave(int option) throws InterruptedException {
        // Each call builds a fresh home, so the create flow and its started-activity queue begin
        // empty.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.mCreatePoster);
        ShadowActivity.IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
        BackgroundGalleryActivity gallery = start(BackgroundGalleryActivity.class, create.intent);
        click(gallery, R.id.btn_Gradient);
        click(gallery, R.id.btn_done);
        // Hands the gallery's result back to home, which answers by starting the editor; the next
        // line picks that start up.
        shadowOf(home).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        editor = start(PosterMakerActivity.class, shadowOf(home).getNextStartedActivity());
        // Waits for a width because canvasOf and the sticker work need the poster view measured;
        // until layout it is zero.
        waitFor(() -> editor.mSetUpView.getWidth() > 0);

        click(editor, R.id.mAddText);
        ((EditText) editor.findViewById(R.id.mEditText)).setText("Summer Sale");
        click(editor, R.id.mDone);
        click(editor, R.id.mLayoutBgBlur);
        // Clicking mLayoutBgBlur starts the shape gallery for a result, and start checks that its
        // intent names SvgStickerGalleryActivity.
        ShadowActivity.IntentForResult shape = shadowOf(editor).getNextStartedActivityForResult();
        SvgStickerGalleryActivity shapes = start(SvgStickerGalleryActivity.class, shape.intent);
        RecyclerView grid = shapes.findViewById(R.id.svg_grid);
        // The gallery's grid is measured and laid out by hand at 1080 by 1920 so that it creates
        // its tiles; without them findViewWithTag finds no star.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewWithTag("shape_star").performClick();
        shadowOf(editor).receiveResult(shape.intent, Activity.RESULT_OK, shadowOf(shapes).getResultIntent());
        // Gives the editor 200 ms of looper and real time to add the shape from the result before
        // the stickers are counted.
        idle(200);
        // Two stickers are expected: the text, and then the star.
        assertEquals(2, editor.stickerView.getStickerCount());

        // Empties the started-activity queue, so the next start seen by savePicture's waitFor is
        // the one fired by the save menu.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // the starts so far (the galleries) are done with
        }
        click(editor, R.id.mSave);
        Dialog menu = ShadowDialog.getLatestDialog();
        // Checks the labels on the save menu that opens from mSave before clicking the option that
        // the caller passed in.
        assertEquals("Design (draft)", ((TextView) menu.findViewById(R.id.txt_draft)).getText().toString());
        assertEquals("Video (beta)", ((TextView) menu.findViewById(R.id.txt_video)).getText().toString());
        menu.findViewById(option).performClick();
    }

    private Intent savePicture() throws InterruptedException {
        editPosterAndSave(R.id.picture);
        // The picture is saved before the next screen starts, so this waits until the editor has
        // started something and then takes that intent.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void pictureLooksLikeTheCanvas_shareScreenShowsAndSharesIt_facesThenRateFireTheirIntents() throws Exception {
        Intent opened = savePicture();
        // The default is true, so this passes only when the intent carries is_video explicitly set
        // to false.
        assertFalse(opened.getBooleanExtra("is_video", true));
        File picture = new File(opened.getStringExtra("frameLayout"));
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        Bitmap canvas = canvasOf(editor);
        Screenshots.save(canvas, "editor-canvas");
        Screenshots.save(saved, "saved-picture");
        // The saved picture keeps the 3:4 frame to within 0.01; for example, 1080 by 1440 gives
        // 0.75.
        assertEquals(3f / 4f, saved.getWidth() / (float) saved.getHeight(), 0.01f);
        // The file must look like the editor's canvas drawn again now, not just have the same
        // size.
        assertAlike(canvas, saved);

        ShareActivity share = showShareScreen(opened, saved);
        screenshot(share, "share");

        click(share, R.id.share);
        // The share button starts a chooser, so the real send intent is read from that chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must come through the app's own file provider, whose authority is the package
        // name plus ".fileProvider".
        assertEquals(share.getPackageName() + ".fileProvider", stream.getAuthority());
        try (java.io.InputStream in = share.getContentResolver().openInputStream(stream)) {
            // Reading the whole stream through the content resolver must give exactly as many
            // bytes as the file on disk holds.
            assertEquals(picture.length(), readAll(in));
        }

        // With the "good" rating selected, rateClick opens a mail to support, again wrapped as a
        // chooser's EXTRA_INTENT.
        click(share, R.id.good);
        click(share, R.id.rateClick);
        Intent mail = shadowOf(share).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals(share.getString(R.string.emailSupport), mail.getData().getSchemeSpecificPart());
        assertEquals(share.getString(R.string.freedback), mail.getStringExtra(Intent.EXTRA_TEXT));
        // With the "excellent" rating selected, the same rateClick instead starts the store page
        // for this package, with request code 9999.
        click(share, R.id.excellent);
        click(share, R.id.rateClick);
        ShadowActivity.IntentForResult store = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(9999, store.requestCode);
        assertEquals("http://play.google.com/store/apps/details?id=" + share.getPackageName(), store.intent.getDataString());

        click(share, R.id.more_apps);
        assertEquals("https://play.google.com/store/apps/developer?id=" + share.getString(R.string.moreApp),
                shadowOf(share).getNextStartedActivity().getDataString());
        click(share, R.id.btn_premium);
        ShadowActivity.IntentForResult premium = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(PurchasePremiumActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals(1923, premium.requestCode);
        PurchasePremiumActivity purchase = start(PurchasePremiumActivity.class, premium.intent);
        // The purchase screen's own result code is passed back, so the share screen handles
        // whatever answer that screen gave.
        shadowOf(share).receiveResult(premium.intent, shadowOf(purchase).getResultCode(), null);
        assertEquals(View.VISIBLE, share.findViewById(R.id.lay_bottom).getVisibility());
        click(share, R.id.fabDone);
        Intent backHome = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), backHome.getComponent().getClassName());
        // Masking leaves only the CLEAR_TOP bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, backHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The share screen for that intent, once its preview has loaded the picture. */
    private static ShareActivity showShareScreen(Intent intent, Bitmap picture) throws InterruptedException {
        // Returns only after the preview reports a loaded image whose source size equals the given
        // bitmap's size.
        ShareActivity share = start(ShareActivity.class, intent);
        SubsamplingScaleImageView preview = share.findViewById(R.id.imageView);
        // The preview must already be laid out by setup, since createBitmap rejects a zero width
        // or height.
        Canvas offscreen = new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // The preview is drawn offscreen on every round before isImageLoaded is read, so
            // loading that depends on a draw pass can go on without a real screen.
            preview.draw(offscreen);
            return preview.isImageLoaded();
        });
        // getSWidth and getSHeight are the source image's size, so this compares against the
        // decoded file and not against the on-screen scale.
        assertEquals(picture.getWidth(), preview.getSWidth());
        assertEquals(picture.getHeight(), preview.getSHeight());
        return share;
    }

    @Test
    public void savedPictureIsListedInMyCreationsAndOpensInTheShareScreen_butAddsNoDraft() throws Exception {
        Intent shared = savePicture();
        // Used below to check that My Creations opens this same file.
        String path = shared.getStringExtra("frameLayout");
        click(home, R.id.mMyCreation);
        FolderActivity folder = start(FolderActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = folder.findViewById(R.id.rv_creations);
        // Exactly one creation is listed after a single picture save.
        assertEquals(1, list.getAdapter().getItemCount());
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        // Thumbnails are set on the cell some time after binding, so the screenshot waits until
        // the image view has a drawable.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.iv_creation)).getDrawable() != null);
        screenshot(folder, "my-creations");
        cell.performClick();
        Intent opened = shadowOf(folder).getNextStartedActivity();
        assertEquals(path, opened.getStringExtra("frameLayout"));
        assertFalse(opened.getBooleanExtra("is_video", true));
        showShareScreen(opened, BitmapFactory.decodeFile(path));

        // the export's database row is a temporary one: My Designs stays empty
        click(home, R.id.mMyTemplates);
        MyDesignTemplateActivity drafts = start(MyDesignTemplateActivity.class, shadowOf(home).getNextStartedActivity());
        idle(100);
        screenshot(drafts, "my-designs-after-picture");
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.subLayout).getVisibility());
        // With no drafts, the grid gets no adapter at all and the empty view subLayout is shown
        // instead.
        assertEquals(null, ((RecyclerView) drafts.findViewById(R.id.mRecycleView)).getAdapter());
    }

    @Test
    public void draftIsListedWithItsThumbnail_opensWithItsLayers_longPressOffersOpenCancelAndDelete() throws Exception {
        editPosterAndSave(R.id.design);
        // Saving a draft signals success only through a toast, so the test waits for its text.
        waitFor(() -> editor.getString(R.string.create_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // This canvas serves as the reference for both the thumbnail and the reopened draft.
        Bitmap canvas = canvasOf(editor);
        click(home, R.id.mMyTemplates);
        MyDesignTemplateActivity drafts = start(MyDesignTemplateActivity.class, shadowOf(home).getNextStartedActivity());
        idle(100);
        RecyclerView grid = drafts.findViewById(R.id.mRecycleView);
        assertEquals(1, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        waitFor(() -> ((ImageView) cell.findViewById(R.id.iv_design)).getDrawable() != null);
        screenshot(drafts, "my-designs");
        // The stored row is read straight from the database: its title is used as the thumbnail's
        // file path, and its layout type is the id that the open intent must carry.
        PosterItem draft = DatabaseHelper.getInstance(drafts).getDesignsByCategory("My Design").get(0);
        File thumbnail = new File(draft.getTitle());
        assertAlike(canvas, BitmapFactory.decodeFile(thumbnail.getPath()));

        cell.performClick();
        Intent open = shadowOf(drafts).getNextStartedActivity();
        assertEquals("MY_DESIGN", open.getStringExtra("Template_Type"));
        // The tile opens the editor with TemplateId equal to the draft's layout type; 0 is only
        // the default when the extra is missing.
        assertEquals(draft.getLayoutType(), open.getIntExtra("TemplateId", 0));
        PosterMakerActivity reopened = start(PosterMakerActivity.class, open);
        // The layers are restored some time after start, so the test waits for both stickers
        // rather than counting them at once.
        waitFor(() -> reopened.stickerView.getStickerCount() == 2);
        idle(200);
        screenshot(reopened, "draft-reopened");
        assertAlike(canvas, canvasOf(reopened));
        // Order matters: sticker 0 is the text and sticker 1 is the shape, as they were added.
        assertEquals("Summer Sale", ((TextSticker) reopened.stickerView.getSticker(0)).getText());
        assertEquals("SHAPE", ((DrawableSticker) reopened.stickerView.getSticker(1)).getType());

        cell.performLongClick();
        // Each long press shows a new dialog, so the newest one is read every time.
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        assertEquals(draft.getLayoutType(), shadowOf(drafts).getNextStartedActivity().getIntExtra("TemplateId", 0));
        cell.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; the draft row is still there.
        assertEquals(1, DatabaseHelper.getInstance(drafts).getDesignsByCategory("My Design").size());
        cell.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(drafts.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseHelper.getInstance(drafts).getDesignsByCategory("My Design").size());
        // Delete removes both the row and the thumbnail file.
        assertFalse(thumbnail.exists());
        idle(100);
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.subLayout).getVisibility());
        // The cell view is still held here, but the grid no longer has it as a child.
        assertEquals(0, grid.getChildCount());
        // the empty view covers the deleted tile, and a tap there opens nothing
        int[] at = new int[2];
        // The old cell's centre is found in window coordinates, the same frame the screenshot and
        // the decor view's touch events use.
        cell.getLocationInWindow(at);
        at[0] += cell.getWidth() / 2;
        at[1] += cell.getHeight() / 2;
        // The screenshot pixel at that spot must be exactly the app background colour, with no
        // leftover tile drawn there.
        assertEquals(drafts.getColor(R.color.app_background), screenshot(drafts, "my-designs-after-delete").getPixel(at[0], at[1]));
        long now = SystemClock.uptimeMillis();
        View window = drafts.getWindow().getDecorView();
        // A full tap is sent as a down and an up 50 ms apart at the same point, dispatched from
        // the window's root so that whichever view is on top receives it.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(100);
        assertNull(shadowOf(drafts).getNextStartedActivity());
    }

    /**
     * Draws the poster view into a bitmap of its own current size, so it must be laid out; the
     * copy is what the user sees, without any saving.
     */
    private static Bitmap canvasOf(PosterMakerActivity editor) {
        Bitmap canvas = Bitmap.createBitmap(editor.mSetUpView.getWidth(), editor.mSetUpView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.mSetUpView.draw(new Canvas(canvas));
        return canvas;
    }

    /**
     * Counts bytes one read() at a time until read returns -1, so an empty stream gives 0.
     */
    private static long readAll(java.io.InputStream in) throws java.io.IOException {
        long n = 0;
        while (in.read() >= 0) {
            n++;
        }
        return n;
    }

    /** Scaled to the same size, colours close at nearly every point of a 10 x 10 grid (edges may differ). */
    private static void assertAlike(Bitmap expected, Bitmap actual) {
        // Scaled with filtering to the expected size, so pictures of different resolutions sample
        // the same relative points.
        actual = Bitmap.createScaledBitmap(actual, expected.getWidth(), expected.getHeight(), true);
        int off = 0;
        // gx and gy run from 1 to 9, giving 81 points from 10% to 90% of each side, so the outer
        // tenth is never sampled. At 1000 pixels wide, x runs from 100 to 900.
        for (int gx = 1; gx < 10; gx++) {
            for (int gy = 1; gy < 10; gy++) {
                int a = expected.getPixel(expected.getWidth() * gx / 10, expected.getHeight() * gy / 10);
                int b = actual.getPixel(expected.getWidth() * gx / 10, expected.getHeight() * gy / 10);
                // A point is off when the red, green and blue differences add up to more than 60;
                // alpha is not compared.
                off += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 60 ? 1 : 0;
            }
        }
        // Up to four of the 81 points may be off before the pictures count as different.
        assertTrue(off + " of 81 points differ", off <= 4);
    }


    /**
     * Draws the whole window, dialogs excluded, saves it under the name, and returns the bitmap so
     * callers can read pixels from it.
     */
    private static Bitmap screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Screenshots.save(bitmap, name);
        return bitmap;
    }
}

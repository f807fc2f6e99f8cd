/*
 * Walks the sticker gallery through each way it can return a sticker: a category sticker, a
 * premium sticker after a purchase, a category found by search, a gallery picture that is cropped
 * and then used, masked or edited in the cutout editor, and a saved edit. Robolectric does not run
 * the activities the gallery starts, so each flow reads the recorded intent, builds the target
 * activity by hand, drives it and feeds its result back with receiveResult. The idle, click and
 * row helpers advance the main looper after every step so that posted work and RecyclerView layout
 * have run before views are inspected. All successful flows end in assertSticker, which checks the
 * five extras and the finish.
 */
package com.fennotro.stickergallery;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.stickergallery.activity.CropActivity;
import com.fennotro.stickergallery.activity.StickerGalleryActivity;
import com.fennotro.stickergallery.masking.MaskingActivity;
import com.quanerix.iaplibrary.PurchaseManager;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.removebg.ui.activities.PreviewActivity;
import com.quanerix.removebg.utils.ImageHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGalleryTest {

    /**
     * The monthly purchase set in the premium test is cleared after every test, so no other test
     * sees a paid user.
     */
    @After
    public void unpay() {
        Context context = RuntimeEnvironment.getApplication();
        PurchaseManager.setPurchasedForTest(context, context.getString(com.quanerix.postermaker.R.string.monthly_subs), false);
    }

    /** As the editor starts it: request 1924, no extras. */
    private static StickerGalleryActivity startGallery() {
        StickerGalleryActivity gallery = Robolectric.buildActivity(StickerGalleryActivity.class, new Intent()).setup().get();
        idle();
        return gallery;
    }

    /**
     * idleFor moves the main looper clock 100 ms ahead and runs every task due by then, including
     * delayed posts, not just those already queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Idling first lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition
     * returns null for a row that has no view yet, and this helper would then throw.
     */
    private static View row(View root, int recyclerId, int position) {
        idle();
        RecyclerView recyclerView = root.findViewById(recyclerId);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static void screenshot(View root, String name) throws Exception {
        Screenshots.save(root, name);
    }

    /**
     * A picked sticker always comes back with type "STICKER" and an empty svgPath; only the name,
     * sticker type and field3 differ from flow to flow.
     */
    private static void assertSticker(Activity gallery, String name, String stickerType, String field3) {
        ShadowActivity shadow = shadowOf(gallery);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(name, result.getStringExtra("stickerName"));
        assertEquals(stickerType, result.getStringExtra("stickerType"));
        assertEquals("STICKER", result.getStringExtra("type"));
        assertEquals("", result.getStringExtra("svgPath"));
        assertEquals(field3, result.getStringExtra("field3"));
    }

    @Test
    public void categoryStickerPicked() throws Exception {
        StickerGalleryActivity gallery = startGallery();
        View categories = gallery.findViewById(R.id.content_main);
        screenshot(gallery.getWindow().getDecorView(), "sticker_gallery_categories");
        // Position 0 of the category list is "Birthday", which matches the first category loaded
        // by the repository.
        assertEquals("Birthday", ((TextView) row(categories, R.id.rv_sticker_categories, 0).findViewById(R.id.txt_category_title)).getText().toString());

        // Tapping the second category shows the sticker list for it; its title reads "Bubble".
        click(row(categories, R.id.rv_sticker_categories, 1));
        View list = gallery.findViewById(R.id.content_main_List);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Bubble", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
        screenshot(gallery.getWindow().getDecorView(), "sticker_gallery_list");

        // The first sticker of a category is free, so a single tap finishes the gallery with
        // "bubble_1".
        click(row(list, R.id.rv_stickers, 0));
        assertSticker(gallery, "bubble_1", "Local", "");
    }

    /** Past the first two of a category a sticker needs premium; after the purchase it is returned. */
    @Test
    public void premiumStickerNeedsPurchase() {
        StickerGalleryActivity gallery = startGallery();
        click(row(gallery.findViewById(R.id.content_main), R.id.rv_sticker_categories, 0));
        // Position 2 is the third sticker of the first category, the first one that shows the pro
        // badge.
        View locked = row(gallery.findViewById(R.id.content_main_List), R.id.rv_stickers, 2);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.txt_sticker_pro).getVisibility());
        // The locked tap must start the purchase screen with request 1923 and leave the gallery
        // open.
        click(locked);
        ShadowActivity.IntentForResult purchase = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(PurchasePremiumActivity.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals(1923, purchase.requestCode);
        assertTrue(!gallery.isFinishing());

        // The purchase is marked before the result is delivered, since the gallery then returns
        // the sticker that was tapped before the purchase.
        PurchaseManager.setPurchasedForTest(gallery, gallery.getString(com.quanerix.postermaker.R.string.monthly_subs), true);
        shadowOf(gallery).receiveResult(purchase.intent, Activity.RESULT_OK, null);
        idle();
        assertSticker(gallery, "brthday_3", "Local", "");
    }

    @Test
    public void searchFiltersAsOneTypes() throws Exception {
        StickerGalleryActivity gallery = startGallery();
        click(gallery.findViewById(R.id.img_search));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView results = dialog.findViewById(R.id.recyclerView_category);
        // With no query the search dialog lists all 29 categories.
        assertEquals(29, results.getAdapter().getItemCount());

        SearchView searchView = dialog.findViewById(R.id.searchView);
        searchView.setIconified(false);
        // The match looks for the query anywhere in a title: "Sp" keeps Sports, Transport and Spa,
        // while "spa" keeps only Spa, so case does not count.
        searchView.setQuery("Sp", false);
        idle();
        assertEquals(3, results.getAdapter().getItemCount()); // Sports, Transport, Spa
        searchView.setQuery("spa", false);
        idle();
        assertEquals(1, results.getAdapter().getItemCount());
        screenshot(dialog.getWindow().getDecorView(), "sticker_gallery_search");

        // Tapping the single result closes the dialog and opens that category's sticker list in
        // the gallery.
        click(row(dialog.getWindow().getDecorView(), R.id.recyclerView_category, 0));
        assertTrue(!dialog.isShowing());
        assertEquals("Spa", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.content_main_List).getVisibility());
    }

    /** A 200x100 white picture with a red disc in the middle. */
    private static File picture(Activity activity) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The disc of radius 35 sits at the centre of the 200 by 100 picture, so pixel (0, 0)
        // stays white and the centre pixel is red; the masking test relies on both.
        new Canvas(bitmap).drawCircle(100, 50, 35, paint);
        // The file lives in the app's external files folder, from which the gallery reads it
        // through a file Uri.
        File file = new File(activity.getExternalFilesDir(null), "picked.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /**
     * Gallery button, the picked picture to the crop screen, Done, then the given option of the
     * dialog; the crop screen's result goes back to the gallery.
     */
    private static CropActivity cropAndChoose(StickerGalleryActivity gallery, File picture, int option) throws Exception {
        // The gallery button sends a chooser for request 1910; the picked picture is returned as
        // that chooser's data.
        click(gallery.findViewById(R.id.btn_Gallery));
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(1910, pick.requestCode);
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        // After the pick the gallery starts the crop screen with request 1911, carrying the
        // picture on to it.
        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(1911, crop.requestCode);
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        idle();
        screenshot(cropActivity.getWindow().getDecorView(), "sticker_crop");
        click(cropActivity.findViewById(R.id.done));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(options.isShowing());
        // Only the "use" flow first closes the options, switches to a square crop and presses Done
        // again; the same dialog shows a second time, and the square crop is what is later
        // checked.
        if (option == R.id.txt_use) {
            screenshot(options.getWindow().getDecorView(), "sticker_crop_options");
            // closed, cropped again square: only the new crop is returned
            click(options.findViewById(R.id.img_close));
            assertTrue(!options.isShowing());
            click(cropActivity.findViewById(R.id.square));
            click(cropActivity.findViewById(R.id.done));
            assertTrue(options.isShowing());
        }
        // The chosen option finishes the crop screen, and its result code and intent are passed to
        // the gallery as if Android had delivered them.
        click(options.findViewById(option));
        assertTrue(cropActivity.isFinishing());
        shadowOf(gallery).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        idle();
        return cropActivity;
    }

    @Test
    public void galleryImageCroppedThenUsed() throws Exception {
        StickerGalleryActivity gallery = startGallery();
        File picture = picture(gallery);
        CropActivity crop = cropAndChoose(gallery, picture, R.id.txt_use);
        String name = shadowOf(crop).getResultIntent().getStringExtra("imagePath");
        // The crop result names the picture path followed by a colon and the crop numbers, and the
        // gallery returns exactly that name.
        assertTrue(name, name.startsWith(picture.getAbsolutePath() + ":"));
        String[] parts = name.substring(picture.getAbsolutePath().length() + 1).split(":");
        assertEquals(4, parts.length);
        // square in pixels on the 200x100 picture: width fraction * 200 == height fraction * 100
        assertEquals(Float.parseFloat(parts[2]) * 200, Float.parseFloat(parts[3]) * 100, 2f);
        assertSticker(gallery, name, "Local", "");
    }

    @Test
    public void galleryImageMasked() throws Exception {
        StickerGalleryActivity gallery = startGallery();
        cropAndChoose(gallery, picture(gallery), R.id.txt_mask);
        // After "mask" the gallery sends the cropped picture to the masking screen with request
        // 1912.
        ShadowActivity.IntentForResult mask = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MaskingActivity.class.getName(), mask.intent.getComponent().getClassName());
        assertEquals(1912, mask.requestCode);

        MaskingActivity masking = Robolectric.buildActivity(MaskingActivity.class, mask.intent).setup().get();
        idle();
        click(masking.findViewById(R.id.mask_heart));
        screenshot(masking.getWindow().getDecorView(), "sticker_mask");
        click(masking.findViewById(R.id.mask_save));
        Intent result = shadowOf(masking).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(masking).getResultCode());
        String path = result.getStringExtra("imagePath");
        Bitmap masked = BitmapFactory.decodeFile(path);
        assertNotNull(path, masked);
        // After the heart mask and save, the corner pixel is fully transparent and the centre of
        // the disc stays fully opaque.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));
        assertEquals(255, Color.alpha(masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2)));

        // The masking result goes back to the gallery, which returns its path marked "editImage"
        // in field3.
        shadowOf(gallery).receiveResult(mask.intent, Activity.RESULT_OK, result);
        idle();
        assertSticker(gallery, path, "Local", "editImage");
    }

    @Test
    public void galleryImageEditedInCutoutEditor() throws Exception {
        StickerGalleryActivity gallery = startGallery();
        File picture = picture(gallery);
        CropActivity crop = cropAndChoose(gallery, picture, R.id.txt_edit);
        ShadowActivity.IntentForResult edit = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1913, edit.requestCode);
        // The cutout editor gets the crop's image path as stickerName, with the same sticker type
        // and field3 that a picked sticker carries.
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra("imagePath"), edit.intent.getStringExtra("stickerName"));
        assertEquals("Local", edit.intent.getStringExtra("stickerType"));
        assertEquals("", edit.intent.getStringExtra("field3"));

        // the cutout editor opens with that image, cuts the disc out and saves it
        PreviewActivity cutout = Robolectric.buildActivity(PreviewActivity.class, edit.intent).setup().get();
        // The editor loads the image off the main thread, so real time passes between idles; 60
        // rounds of 10 ms give it about 0.6 s before the screen is checked.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(!cutout.isFinishing());
        screenshot(cutout.getWindow().getDecorView(), "sticker_cutout_editor");
        cutout.findViewById(com.quanerix.removebg.R.id.ivSelectOption).performClick();
        // Saving also runs in the background; the loop polls for the finish for up to 300 rounds
        // and stops as soon as the editor finishes.
        for (int i = 0; i < 300 && !cutout.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        Intent saved = shadowOf(cutout).getResultIntent();
        shadowOf(gallery).receiveResult(edit.intent, shadowOf(cutout).getResultCode(), saved);
        idle();
        assertSticker(gallery, saved.getStringExtra("imagePath"), "Local", "editImage");
    }

    @Test
    public void myEditsListsCutoutEditorImages() throws Exception {
        StickerGalleryActivity gallery = startGallery();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        // Both bitmaps go through the cutout editor's own save helper, so they end up where the
        // "my edits" list reads from.
        String older = ImageHelper.getInstance().saveBitmap(gallery, bitmap);
        Thread.sleep(20);
        bitmap.eraseColor(Color.CYAN);
        String newer = ImageHelper.getInstance().saveBitmap(gallery, bitmap);
        // The newer file is stamped one second later on purpose, so the order does not depend on
        // how finely the file system stores times.
        new File(newer).setLastModified(new File(older).lastModified() + 1000);

        click(gallery.findViewById(R.id.btn_MyEditSticker));
        View list = gallery.findViewById(R.id.content_main_List);
        // The list of edits is loaded in the background, so the test polls for up to 100 rounds of
        // 20 ms until the list becomes visible.
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(gallery.getString(R.string.edit_image), ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView recyclerView = list.findViewById(R.id.rv_stickers);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        // Edits carry no pro badge, even on a row past the first one.
        assertEquals(View.GONE, row(list, R.id.rv_stickers, 1).findViewById(R.id.txt_sticker_pro).getVisibility());
        screenshot(gallery.getWindow().getDecorView(), "sticker_my_edits");

        // The list puts the most recently modified edit first, so row 0 returns the cyan bitmap.
        click(row(list, R.id.rv_stickers, 0));
        assertSticker(gallery, newer, "Local", "editImage");
    }
}

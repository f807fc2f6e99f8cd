/*
 * Exercises the background gallery end to end under Robolectric: the ratio picker, the colour and
 * gradient pickers, bundled and server categories, search, the gallery and camera sources,
 * purchase gating, the offline case and the crop screen. Helpers at the top open the activity with
 * the extras home sends, resolve ids by name, poll for asynchronous work, drive the colour picker
 * with synthetic touches and run the crop step. The screenshot test reuses these helpers. Child
 * screens are never launched for real: each test takes the recorded start request from
 * ShadowActivity, builds that activity itself and hands its result back with receiveResult.
 * Server-backed tests first start server.ReplacementServer as a proxy, so category lists and image
 * downloads are answered locally.
 */
package com.fennotro.backgroundGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.app.Dialog;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.CropImageView;
import com.quanerix.iaplibrary.PurchaseManager;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BackgroundGalleryActivityTest {

    /** BackgroundGalleryActivity as HomeFragment's create button starts it. */
    static BackgroundGalleryActivity openFromHome() {
        // Every extra is set, with empty strings for the unused background fields. Ratio holds two
        // colon pairs joined by a dash, and the gallery label later shows the half that is not 0:0
        // (3:4 here). OpenRatio set to Open makes the gallery request the ratio screen at once.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BackgroundGalleryActivity.class);
        intent.putExtra("Ratio", "3:4-0:0");
        intent.putExtra("BackgroundName", "");
        intent.putExtra("Color", "");
        intent.putExtra("Gradient", "");
        intent.putExtra("Image_Path", "");
        intent.putExtra("OpenRatio", "Open");
        return Robolectric.buildActivity(BackgroundGalleryActivity.class, intent).setup().get();
    }

    static int id(Activity activity, String name) {
        // Looks ids up by name so loops can reach numbered views such as size_btn3 or img12.
        // getIdentifier yields 0 for an unknown name, so a missing view shows up as a null lookup.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, sleeping 20 ms and draining the main looper on each round, which
        // gives background loads about ten seconds to post their results. The final assert fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Test
    public void ratioScreenOpensFirst_freeRatioIsShown_premiumRatioOpensPurchase() {
        BackgroundGalleryActivity gallery = openFromHome();
        ShadowActivity shadow = shadowOf(gallery);
        // Opening with OpenRatio set to Open records a RatioActivity request under code 1909.
        // Later tests throw this request away before reading their own.
        ShadowActivity.IntentForResult ratioRequest = shadow.getNextStartedActivityForResult();
        assertEquals(RatioActivity.class.getName(), ratioRequest.intent.getComponent().getClassName());
        assertEquals(1909, ratioRequest.requestCode);

        // RatioActivity is built from the recorded intent rather than launched, so its result has
        // to be forwarded by hand further down.
        RatioActivity ratio = Robolectric.buildActivity(RatioActivity.class, ratioRequest.intent).setup().get();
        // every ratio shown with a lock opens the purchase screen, and stays unchosen when unpaid
        for (int n : new int[]{3, 6, 9, 12, 15, 18, 21, 22, 23, 26, 29, 32, 37, 40, 45, 48, 51, 52}) {
            // The lock image and the button are found by the same n, so the img and size_btn
            // numbering must stay in step.
            assertNotNull(((android.widget.ImageView) ratio.findViewById(id(ratio, "img" + n))).getDrawable());
            ratio.findViewById(id(ratio, "size_btn" + n)).performClick();
            ShadowActivity.IntentForResult purchase = shadowOf(ratio).getNextStartedActivityForResult();
            assertEquals("size_btn" + n, PurchasePremiumActivity.class.getName(), purchase.intent.getComponent().getClassName());
            assertEquals("NoDialog", purchase.intent.getStringExtra("fromActivity"));
            shadowOf(ratio).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
            assertFalse(ratio.isFinishing());
        }
        // The gallery label has not changed, because no locked ratio produced a result.
        assertEquals("3:4", ((TextView) gallery.findViewById(R.id.text_ratio)).getText().toString());

        // size_btn1 is free, so it finishes at once and returns 0:0-1080:1080. The gallery shows
        // this as 1080:1080 once the result is delivered.
        ratio.findViewById(R.id.size_btn1).performClick();
        assertTrue(ratio.isFinishing());
        Intent chosen = shadowOf(ratio).getResultIntent();
        assertEquals("0:0-1080:1080", chosen.getStringExtra("Ratio"));
        shadow.receiveResult(ratioRequest.intent, Activity.RESULT_OK, chosen);
        assertEquals("1080:1080", ((TextView) gallery.findViewById(R.id.text_ratio)).getText().toString());
    }

    /** In the open colour picker, touches the hue bar and the saturation square, and returns the colour shown as new. */
    static int pickColour(float hue, float sat, float val) {
        // Draining first lets the dialog opened by the previous click get shown and laid out,
        // which touch needs because it asserts a nonzero width.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The hue bar is touched at its horizontal middle, with hue taken as a fraction of the
        // bar's height.
        touch(dialog.findViewById(R.id.ambilwarna_viewHue), 0.5f, hue);
        // val is flipped into a top-down fraction, so val 0.7 touches the square 30% of the way
        // down.
        touch(dialog.findViewById(R.id.ambilwarna_viewSatBri), sat, 1 - val);
        // The swatch is read before OK is pressed, so the returned value is the colour the picker
        // displayed.
        int colour = ((ColorDrawable) dialog.findViewById(R.id.ambilwarna_newColor).getBackground()).getColor();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return colour;
    }

    /**
     * Positions are fractions of the view's size. A down and an up at the same point and time make
     * one tap. The width check stops a view that was never laid out from taking every touch at
     * 0,0.
     */
    static void touch(View view, float fx, float fy) {
        assertTrue(view.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * fx, view.getHeight() * fy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * fx, view.getHeight() * fy, 0));
    }

    @Test
    public void colourPickerOkReturnsThatColourAndTheRatio() {
        BackgroundGalleryActivity gallery = openFromHome();
        gallery.findViewById(R.id.btn_Color).performClick();
        int colour = pickColour(0.3f, 0.8f, 0.7f);
        // A colour other than white shows the touches moved the picker, so the result below checks
        // a chosen value.
        assertTrue(colour != 0xFFFFFFFF);

        // Confirming a colour ends the gallery at once with RESULT_OK; no further step is needed.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("COLOR", result.getStringExtra("Profile"));
        // The colour travels as Integer.toHexString, lowercase and with no leading #. This is the
        // same form the editor passes in as Color in editorsColourGradientAndRatioAreKept, e.g.
        // ff336699.
        assertEquals(Integer.toHexString(colour), result.getStringExtra("Color"));
        // The incoming Ratio comes back unchanged, because no ratio was picked.
        assertEquals("3:4-0:0", result.getStringExtra("Ratio"));
        assertEquals("", result.getStringExtra("Gradient"));
    }

    @Test
    public void gradientDoneReturnsItsJson() throws Exception {
        BackgroundGalleryActivity gallery = openFromHome();
        gallery.findViewById(R.id.btn_Gradient).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lay_Gradient).getVisibility());
        // img_5 sets a starting gradient. img_end then opens the picker for the end colour, and
        // img_flip changes the direction before done.
        gallery.findViewById(R.id.img_5).performClick();
        gallery.findViewById(R.id.img_end).performClick();
        int end = pickColour(0.6f, 0.9f, 0.9f);
        gallery.findViewById(R.id.img_flip).performClick();
        gallery.findViewById(R.id.btn_done).performClick();

        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("GRADIENT", result.getStringExtra("Profile"));
        assertEquals("", result.getStringExtra("Color"));
        JSONObject gradient = new JSONObject(result.getStringExtra("Gradient"));
        assertEquals("TL_BR", gradient.getString("Orientation"));
        // After the flip, the picked end colour is stored as Color1, and the other end is stored
        // as Color2.
        assertEquals(end, gradient.getInt("Color1"));
        assertEquals(0xFF33415C, gradient.getInt("Color2"));
    }

    /** The category list, once the bundled and the server categories are shown. */
    static RecyclerView categories(BackgroundGalleryActivity gallery) throws InterruptedException {
        RecyclerView list = gallery.findViewById(R.id.content_main).findViewById(R.id.recyclerView);
        // The outer list is complete at five rows, bundled and server categories together, against
        // two when offline. More than two children means row 2 is bound and can be looked up.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 2);
        return list;
    }

    /** The item at position of the category row at row, scrolled into view. */
    static View item(RecyclerView categories, int row, int position) throws InterruptedException {
        // Each category row holds its own horizontal list in rvColorifyCat. Scrolling and then
        // waiting lets the item's holder be bound before its cont view is clicked.
        RecyclerView items = categories.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rvColorifyCat);
        items.scrollToPosition(position);
        waitFor(() -> items.findViewHolderForAdapterPosition(position) != null);
        return items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cont);
    }

    /** Runs the crop screen the gallery started: a preset, then Done; hands its result back. */
    static void crop(BackgroundGalleryActivity gallery, ShadowActivity.IntentForResult request) {
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
        // Crop uses request code 1908, apart from 1909 for ratios, 1907 for the gallery picker and
        // 1906 for the camera.
        assertEquals(1908, request.requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView frame = crop.findViewById(R.id.cropimage);
        RectF before = frame.getActualCropRect();
        // The crop frame starts at the gallery's 3:4 ratio, within a 0.02 tolerance.
        assertEquals(3f / 4f, before.width() / before.height(), 0.02f);
        // The ratio15 preset switches the frame to 16:9, overriding the incoming ratio.
        crop.findViewById(R.id.ratio15).performClick();
        RectF after = frame.getActualCropRect();
        assertEquals(16f / 9f, after.width() / after.height(), 0.02f);
        crop.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop's result intent goes back to the gallery, which then finishes with its own
        // result.
        shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    @Test
    public void bundledAndServerItemsGoThroughTheCropAndReturnInsideImage() throws Exception {
        server.ReplacementServer.startAsProxy();
        BackgroundGalleryActivity gallery = openFromHome();
        ShadowActivity shadow = shadowOf(gallery);
        // Throws away the ratio request made on open, so the next request read is the one the item
        // starts.
        shadow.getNextStartedActivityForResult();
        RecyclerView list = categories(gallery);

        item(list, 0, 0).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Row 0 is bundled, so its item goes straight to the crop with the name wall_1 rather than
        // a file path.
        assertEquals("wall_1", request.intent.getStringExtra("Image_Path"));
        crop(gallery, request);
        Intent result = shadow.getResultIntent();
        assertEquals("INSIDE_IMAGE", result.getStringExtra("Profile"));
        // The returned name is the source followed by four colon-separated numbers, added once the
        // crop is done.
        assertTrue(result.getStringExtra("BackgroundName"), result.getStringExtra("BackgroundName").matches("wall_1(:[0-9.]+){4}"));

        // Row 2 comes from the server, so its item is downloaded first and the crop request
        // arrives asynchronously.
        item(list, 2, 0).performClick();
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        request = shadow.getNextStartedActivityForResult();
        File downloaded = new File(request.intent.getStringExtra("Image_Path"));
        assertEquals("sky_1.jpg", downloaded.getName());
        // The downloaded file must equal the served stub byte for byte.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/data/Backgrounds_Encript/sky_1.jpg").toPath()),
                Files.readAllBytes(downloaded.toPath())));
        crop(gallery, request);
        result = shadow.getResultIntent();
        assertEquals("INSIDE_IMAGE", result.getStringExtra("Profile"));
        // For a downloaded item, BackgroundName is the local file path, again followed by the
        // numbers.
        assertTrue(result.getStringExtra("BackgroundName").startsWith(downloaded.getPath() + ":"));

        // Position 12 of the same row opens the purchase screen instead of the crop while nothing
        // has been bought.
        item(list, 2, 12).performClick();
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        request = shadow.getNextStartedActivityForResult();
        assertEquals(PurchasePremiumActivity.class.getName(), request.intent.getComponent().getClassName());
    }

    @Test
    public void viewAllShowsTheGrid_searchFiltersAsOneTypes() throws Exception {
        server.ReplacementServer.startAsProxy();
        BackgroundGalleryActivity gallery = openFromHome();
        RecyclerView list = categories(gallery);
        // View all on row 2 opens that category's full grid in content_main_List, titled Sky and
        // holding 14 items.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvViewAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.content_main_List).getVisibility());
        assertEquals("Sky", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.content_main_List).findViewById(R.id.recyclerView);
        assertEquals(14, grid.getAdapter().getItemCount());
        // Back closes the grid and leaves the activity open.
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.findViewById(R.id.content_main_List).getVisibility());

        gallery.findViewById(R.id.img_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView found = dialog.findViewById(R.id.recyclerView_category);
        assertEquals(5, found.getAdapter().getItemCount());
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery("pa", false);
        assertEquals(2, found.getAdapter().getItemCount());
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery("pap", false);
        assertEquals(1, found.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a result closes the dialog and opens that category's grid, Paper with 5 items.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Paper", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
        grid = gallery.findViewById(R.id.content_main_List).findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
    }

    @Test
    public void galleryImageAndCameraPhotoGoThroughTheCropAndReturnUserImage() throws Exception {
        BackgroundGalleryActivity gallery = openFromHome();
        ShadowActivity shadow = shadowOf(gallery);
        // Throws away the ratio request made on open.
        shadow.getNextStartedActivityForResult();
        File photo = new File("stubs/server/data/Backgrounds_Encript/paper_2.jpg");

        gallery.findViewById(R.id.btn_Gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1907, pick.requestCode);
        // The gallery starts a chooser that wraps an ACTION_PICK for images.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The pick result points at a copy in the cache dir, so the returned Image_Path can be
        // checked with startsWith.
        File picked = new File(gallery.getCacheDir(), "picked.jpg");
        Files.copy(photo.toPath(), picked.toPath());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // UserImageIs true marks the crop as working on the user's own file.
        assertTrue(request.intent.getBooleanExtra("UserImageIs", false));
        crop(gallery, request);
        Intent result = shadow.getResultIntent();
        assertEquals("USER_IMAGE", result.getStringExtra("Profile"));
        // User images leave BackgroundName empty and carry the source path, plus the crop numbers,
        // in Image_Path.
        assertEquals("", result.getStringExtra("BackgroundName"));
        assertTrue(result.getStringExtra("Image_Path").startsWith(picked.getPath() + ":"));

        gallery.findViewById(R.id.btn_Camera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1906, capture.requestCode);
        // The camera is told to write to a content URI from the app's file provider, and returns
        // RESULT_OK with no data. The test therefore puts the photo at temp.jpg in external
        // storage, which is the path the result is then checked against.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.quanerix.postermaker.provider", output.getAuthority());
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // REPLACE_EXISTING keeps a leftover temp.jpg from failing the copy.
        Files.copy(photo.toPath(), temp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        request = shadow.getNextStartedActivityForResult();
        crop(gallery, request);
        result = shadow.getResultIntent();
        assertEquals("USER_IMAGE", result.getStringExtra("Profile"));
        assertTrue(result.getStringExtra("Image_Path").startsWith(temp.getPath() + ":"));
    }

    @Test
    public void premiumServerItemGoesToTheCropOnceBought() throws Exception {
        server.ReplacementServer.startAsProxy();
        BackgroundGalleryActivity gallery = openFromHome();
        ShadowActivity shadow = shadowOf(gallery);
        shadow.getNextStartedActivityForResult();
        // Position 13 of the server row opens the purchase screen first, as position 12 does.
        item(categories(gallery), 2, 13).performClick();
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult purchase = shadow.getNextStartedActivityForResult();
        assertEquals(PurchasePremiumActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // The purchase flag is cleared in finally, so it is reset even when an assertion fails.
        try {
            PurchaseManager.setPurchasedForTest(gallery, gallery.getString(R.string.onetime_sku), true);
            // With the flag set, RESULT_OK from the purchase screen resumes the item, and the
            // gallery starts the crop on sky_14.jpg under Backgrounds.
            shadow.receiveResult(purchase.intent, Activity.RESULT_OK, new Intent());
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
            assertTrue(request.intent.getStringExtra("Image_Path").endsWith("/Backgrounds/sky_14.jpg"));
        } finally {
            PurchaseManager.setPurchasedForTest(gallery, gallery.getString(R.string.onetime_sku), false);
        }
    }

    @Test
    public void offlineShowsOnlyTheBundledCategoriesAndNoSearch() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // All three network sources are cleared before the activity is created, so it sees no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        BackgroundGalleryActivity gallery = openFromHome();
        RecyclerView list = gallery.findViewById(R.id.content_main).findViewById(R.id.recyclerView);
        // Offline, only the two bundled categories are listed, with no waiting, and the search
        // button is hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.img_search).getVisibility());
    }

    @Test
    public void cropOfAMissingFileClosesWithoutAResult() {
        // A crop request for a file that does not exist finishes at once with RESULT_CANCELED, so
        // the caller gets no result.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra("Ratio", "0:0-1080:1920");
        intent.putExtra("Image_Path", "/nowhere/sky_9.jpg");
        intent.putExtra("UserImageIs", false);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void editorsColourGradientAndRatioAreKept() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BackgroundGalleryActivity.class);
        intent.putExtra("Ratio", "0:0-1200:630");
        intent.putExtra("BackgroundName", "");
        intent.putExtra("Color", "ff336699");
        intent.putExtra("Gradient", "{\"Orientation\":\"LEFT_RIGHT\",\"Color1\":-16776961,\"Color2\":-65536}");
        intent.putExtra("Image_Path", "");
        // OpenRatio set to Close skips the ratio screen, so no start request is recorded.
        intent.putExtra("OpenRatio", "Close");
        BackgroundGalleryActivity gallery = Robolectric.buildActivity(BackgroundGalleryActivity.class, intent).setup().get();
        assertEquals(null, shadowOf(gallery).peekNextStartedActivityForResult());
        assertEquals("1200:630", ((TextView) gallery.findViewById(R.id.text_ratio)).getText().toString());
        // With a Color supplied, iv_2 gets a background and iv_1 gets none.
        assertNotNull(gallery.findViewById(R.id.iv_2).getBackground());
        assertEquals(null, gallery.findViewById(R.id.iv_1).getBackground());

        gallery.findViewById(R.id.btn_Gradient).performClick();
        // Pressing done without changes returns the incoming gradient and Ratio.
        gallery.findViewById(R.id.btn_done).performClick();
        JSONObject gradient = new JSONObject(shadowOf(gallery).getResultIntent().getStringExtra("Gradient"));
        assertEquals("LEFT_RIGHT", gradient.getString("Orientation"));
        // The signed ints from the input come back as the same bits: -16776961 is 0xFF0000FF and
        // -65536 is 0xFFFF0000.
        assertEquals(0xFF0000FF, gradient.getInt("Color1"));
        assertEquals(0xFFFF0000, gradient.getInt("Color2"));
        assertEquals("0:0-1200:630", shadowOf(gallery).getResultIntent().getStringExtra("Ratio"));
    }
}

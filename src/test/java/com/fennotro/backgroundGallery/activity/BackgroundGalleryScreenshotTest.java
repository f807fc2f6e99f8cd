/*
 * Renders the gallery, its full category grid, the ratio screen and the crop screen, saves each
 * one as a PNG under target/screenshots, and checks a few visible details along the way. It reuses
 * BackgroundGalleryActivityTest's helpers to open the gallery from home, wait for categories and
 * poll for loaded images. The ratio and crop screens are built from the intents the gallery
 * recorded. The native graphics mode on the class makes draw produce real pixels, and both the
 * PNGs and the pixel check depend on that.
 */
package com.fennotro.backgroundGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundGalleryScreenshotTest {

    /**
     * Drains the looper, then draws the whole decor view into an ARGB_8888 bitmap of its laid-out
     * size. It writes that bitmap as a PNG at quality 100, named after the screen, and returns it
     * so callers can sample pixels.
     */
    static Bitmap screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on first use.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        return bitmap;
    }

    @Test
    public void galleryRatioAndCropScreensShowTheirControls() throws Exception {
        server.ReplacementServer.startAsProxy();
        BackgroundGalleryActivity gallery = BackgroundGalleryActivityTest.openFromHome();
        ShadowActivity.IntentForResult ratioRequest = shadowOf(gallery).getNextStartedActivityForResult();
        RecyclerView list = BackgroundGalleryActivityTest.categories(gallery);
        RecyclerView sky = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rvColorifyCat);
        // Waits until the first Sky item has its image, so the capture shows loaded thumbnails.
        BackgroundGalleryActivityTest.waitFor(() -> sky.getChildCount() > 0
                && ((ImageView) sky.getChildAt(0).findViewById(R.id.ivImage)).getDrawable() != null);
        screenshot(gallery, "background_gallery");
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvViewAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = gallery.findViewById(R.id.content_main_List).findViewById(R.id.recyclerView);
        // Item 13 is the last of Sky's 14; its holder and image must both be ready before its
        // badge is checked.
        grid.scrollToPosition(13);
        BackgroundGalleryActivityTest.waitFor(() -> grid.findViewHolderForAdapterPosition(13) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.ivImage)).getDrawable() != null);
        // That premium item shows its img_proversion badge in the grid.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.img_proversion).getVisibility());
        screenshot(gallery, "background_grid");
        gallery.onBackPressed();

        RatioActivity ratio = Robolectric.buildActivity(RatioActivity.class, ratioRequest.intent).setup().get();
        Bitmap ratioShot = screenshot(ratio, "ratio");
        // Checks for an exact colour near the top right edge, which would fail if the screen drew
        // blank.
        assertEquals(0xFF3F51B5, ratioShot.getPixel(ratioShot.getWidth() - 5, 40));

        // Calls startCrop directly with a bundled name and skips the item click. The next recorded
        // request is the crop it started, because the ratio request was already taken.
        gallery.startCrop("color_5");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                shadowOf(gallery).getNextStartedActivityForResult().intent).setup().get();
        screenshot(crop, "crop");
    }
}

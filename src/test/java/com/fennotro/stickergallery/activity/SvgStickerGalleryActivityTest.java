/*
 * Builds the shape gallery, lays out its grid by hand, taps the star shape and checks the result
 * intent and the finish.
 */
package com.fennotro.stickergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.quanerix.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shape gallery as the editor's shape button starts it for 1924 (no extras): a tapped shape
 * comes back with the five extras StickerGalleryActivity.returnSticker returns, type "SHAPE".
 */
@RunWith(RobolectricTestRunner.class)
public class SvgStickerGalleryActivityTest {

    @Test
    public void tappedShapeReturnsTheStickerExtrasWithTypeShape() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SvgStickerGalleryActivity.class);
        SvgStickerGalleryActivity activity = Robolectric.buildActivity(SvgStickerGalleryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.svg_grid);
        // Robolectric gives the grid no size on its own, so it is measured and laid out at 1080 by
        // 1920; without this no cells would exist to find by tag.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The grid shows exactly one cell per entry of SHAPES.
        assertEquals(SvgStickerGalleryActivity.SHAPES.length, grid.getAdapter().getItemCount());

        // Each cell is tagged with its shape name, which comes back as stickerName.
        grid.findViewWithTag("shape_star").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("shape_star", result.getStringExtra("stickerName"));
        assertEquals("Shape", result.getStringExtra("stickerType"));
        assertEquals("SHAPE", result.getStringExtra("type"));
        // Only the start of the shape's path data is compared, so the test does not depend on the
        // rest of the path.
        assertTrue(result.getStringExtra("svgPath").startsWith("M50,0 L61,35"));
        assertEquals("", result.getStringExtra("field3"));
    }
}

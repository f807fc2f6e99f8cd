/*
 * Shows a progress HUD over a plain Robolectric activity and checks the dialog it builds: a
 * SpinView with a drawable in the container, the label visible with its text, and the details
 * label gone. It then draws the dialog into a PNG and checks that dismiss hides both the HUD and
 * its dialog. Native graphics mode makes Robolectric render views for real, so the saved picture
 * is not blank.
 */
package com.kaopiz.kprogresshud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressHudTest {

    @Test
    public void hudOnActivityShowsSpinnerDialogAndDismisses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each builder setter returns the same HUD, so the whole configuration is one chain;
        // nothing shows until show().
        KProgressHUD hud = KProgressHUD.create(activity).setLabel("Please wait").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
        assertFalse(hud.isShowing());

        hud.show();
        // The dialog is checked only after the main looper has idled, so posted work from show()
        // has run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hud.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FrameLayout container = dialog.findViewById(ViewIds.container);
        // With no custom view set, the container's first child is the spinner.
        assertTrue(container.getChildAt(0) instanceof SpinView);
        assertTrue(((SpinView) container.getChildAt(0)).getDrawable() != null);
        TextView label = dialog.findViewById(ViewIds.label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Please wait", label.getText().toString());
        // No details text was set, so that label stays GONE while the main label is VISIBLE.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.details_label).getVisibility());
        save(dialog.getWindow().getDecorView(), "hud.png");

        hud.dismiss();
        // After dismiss both the HUD and the dialog behind it report that they are not showing.
        assertFalse(hud.isShowing());
        assertFalse(dialog.isShowing());
    }

    static void save(View root, String name) throws Exception {
        // Bitmap.createBitmap throws for a width or height of 0, so the view must already be laid
        // out; here that happens because the dialog has been shown and the looper idled.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name);
        // mkdirs creates target/screenshots when it is missing; if the folder already exists it
        // does nothing and opening the file still succeeds.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}

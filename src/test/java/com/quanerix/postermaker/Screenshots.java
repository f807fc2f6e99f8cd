/*
 * Renders a view tree into an ARGB bitmap and writes it as a PNG under target/screenshots,
 * relative to the working directory, then returns the absolute file; the Activity overload draws
 * the activity's decor view.
 */
package com.quanerix.postermaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws a screen into target/screenshots/NAME.png, for a person to look at (not committed). */
public final class Screenshots {

    private Screenshots() {
    }

    public static File save(Activity activity, String name) throws Exception {
        return save(activity.getWindow().getDecorView(), name);
    }

    public static File save(View root, String name) throws Exception {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    public static File save(Bitmap bitmap, String name) throws Exception {
        File out = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}

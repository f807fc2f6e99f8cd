/*
 * Turns a segmentation mask into a cutout. refineMask softens the mask edge, applyMask multiplies
 * the source's alpha by the mask, and cropToContent trims to the visible pixels; saveBitmap then
 * writes the result as PNG. The three image steps return new bitmaps and leave their inputs
 * untouched. The shared instance from getInstance holds no state.
 */
package com.quanerix.removebg.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.quanerix.removebg.R;
import com.quanerix.removebg.imaging.ImageOps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Mask handling, saving and the progress HUD for the cutout editor.
 */
public class ImageHelper {
    private static ImageHelper instance;

    public static synchronized ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    /**
     * Feathers the mask's edge: each alpha becomes the mean of its 3x3 neighbourhood.
     */
    public Bitmap refineMask(Bitmap mask, Context context) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] in = new int[w * h];
        mask.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0, n = 0;
                // The window is clipped at the image edges, so n is 4 at a corner, 6 on an edge
                // and 9 inside; e.g. an interior pixel with three of its nine window pixels opaque
                // gets alpha 3*255/9 = 85.
                for (int dy = Math.max(0, y - 1); dy <= Math.min(h - 1, y + 1); dy++) {
                    for (int dx = Math.max(0, x - 1); dx <= Math.min(w - 1, x + 1); dx++) {
                        sum += in[dy * w + dx] >>> 24;
                        n++;
                    }
                }
                // The colour is forced to white, so only alpha carries the mask; context is not
                // used.
                out[y * w + x] = (sum / n) << 24 | 0xFFFFFF;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * A copy of source whose alpha is multiplied by the mask's alpha (same size).
     */
    public Bitmap applyMask(Bitmap source, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint();
        // DST_IN scales the source already drawn by the mask's alpha and ignores the mask's
        // colour, so fully transparent mask pixels clear the source.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * A new bitmap of the bounding box of the non-transparent pixels, or null when there are none.
     */
    public Bitmap cropToContent(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Starts from an empty box (left and top past the far edge, right and bottom at -1), so
        // the first visible pixel sets all four.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when no pixel had non-zero alpha.
        if (right < 0) {
            return null;
        }
        // The bounds are inclusive, hence the +1; e.g. visible columns 10 to 19 give a width of
        // 10.
        return ImageOps.crop(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    public KProgressHUD createProgressHud(Activity activity) {
        // A non-cancellable spinner with the please-wait label that dims the screen by half; the
        // caller shows and dismisses it.
        return KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(activity.getString(R.string.please_wait_))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Saves as PNG (to keep the transparency) under Pictures/EditImages of the app's external
     * files, and returns the file's absolute path, or "" on failure.
     */
    public String saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "EditImages");
        dir.mkdirs();
        // A millisecond timestamp gives each save its own file name.
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; a false return from compress
            // also ends in "".
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}

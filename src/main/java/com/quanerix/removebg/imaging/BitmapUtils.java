/*
 * Turns image references into bitmaps for the editor: a cropped spec string, a file path or a Uri
 * all go through decode. decode reads the bounds once, picks a power-of-two sample size, decodes a
 * second time and then scales down to the exact limit if the result is still too large. Paths
 * starting with '/' are read as files, and anything else is parsed as a Uri for the content
 * resolver. Crop and scale come from ImageOps, which always returns new bitmaps, so each
 * intermediate bitmap is recycled before the result is returned.
 */
package com.quanerix.removebg.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading and sizing of the images the cutout editor opens.
 */
public class BitmapUtils {

    /**
     * Multiplies by the display's density factor without rounding; e.g. 8 dp at density 2.75 gives
     * 22.0 px.
     */
    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * spec is "path:left:top:width:height" with the crop given as fractions of the image. It is
     * split from the right, since the path itself may hold ':'.
     */
    public static Bitmap loadBitmap(Context context, String spec) throws IOException {
        float[] crop = new float[4];
        String path = spec;
        // Peels the four numbers off from the right into crop[3] down to crop[0]; e.g.
        // "/a:b.png:0.1:0.2:0.5:0.5" leaves path "/a:b.png" and crop {0.1, 0.2, 0.5, 0.5}. A spec
        // with fewer than four ':' throws here rather than returning null.
        for (int i = 3; i >= 0; i--) {
            int cut = path.lastIndexOf(':');
            crop[i] = Float.parseFloat(path.substring(cut + 1));
            path = path.substring(0, cut);
        }
        // maxSize 0 decodes at full resolution, since the crop fractions refer to the whole image.
        Bitmap full = decode(context, path, null, 0);
        if (full == null) {
            return null;
        }
        int x = Math.round(crop[0] * full.getWidth());
        int y = Math.round(crop[1] * full.getHeight());
        // Width and height are clamped to what remains right of x and below y; e.g. a 1000-px-wide
        // image with left 0.6 and width 0.5 gives x 600 and width min(500, 400) = 400.
        int width = Math.min(Math.round(crop[2] * full.getWidth()), full.getWidth() - x);
        int height = Math.min(Math.round(crop[3] * full.getHeight()), full.getHeight() - y);
        Bitmap cropped = ImageOps.crop(full, x, y, width, height);
        // The crop is a new bitmap, so the full decode can be freed here.
        full.recycle();
        return cropped;
    }

    public static Bitmap loadLocalBitmap(Context context, String path, int maxSize) throws IOException {
        return decode(context, path, null, maxSize);
    }

    public static Bitmap loadCachedBitmap(Context context, String absolutePath, int maxSize) throws IOException {
        return decode(context, absolutePath, null, maxSize);
    }

    /**
     * A Uri always goes through the content resolver, whatever its scheme.
     */
    public static Bitmap loadBitmapFromUri(Uri uri, Context context, int maxSize) throws IOException {
        return decode(context, null, uri, maxSize);
    }

    /** Scales the bitmap to fit inside width x height, keeping its aspect ratio. */
    public static Bitmap upscaleBitmap(Bitmap bitmap, int width, int height) {
        // The smaller of the two ratios makes both sides fit; e.g. 400x200 into 300x300 gives
        // scale 0.75 and 300x150. The same call also shrinks when the bitmap is larger than the
        // box.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return ImageOps.scale(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    /** Exactly width x height, always a new bitmap. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return ImageOps.scale(bitmap, width, height);
    }

    /**
     * Decodes a file path or a Uri; with maxSize > 0 the longer side ends no larger than maxSize.
     */
    private static Bitmap decode(Context context, String path, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, with no pixels; it consumes the
        // stream, so a second one is opened for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, path, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size while the longer side divided by the next size still reaches
        // maxSize; e.g. 4000 px with maxSize 320: 2000, 1000 and 500 pass, 250 does not, so
        // inSampleSize ends at 8 and the decode is about 500 px.
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(context, path, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // Returned as is when the decode failed, no limit was asked for, or sampling already
        // landed within maxSize; otherwise the 500-px example is scaled down to 320 on its longer
        // side.
        if (bitmap == null || maxSize <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        Bitmap scaled = upscaleBitmap(bitmap, maxSize, maxSize);
        bitmap.recycle();
        return scaled;
    }

    private static InputStream open(Context context, String path, Uri uri) throws IOException {
        if (uri == null && path.startsWith("/")) {
            return new FileInputStream(path);
        }
        return context.getContentResolver().openInputStream(uri != null ? uri : Uri.parse(path));
    }
}

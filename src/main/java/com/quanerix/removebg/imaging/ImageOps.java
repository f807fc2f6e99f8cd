/*
 * Both operations draw the source onto a fresh ARGB_8888 canvas, so the result never shares pixels
 * with the input.
 */
package com.quanerix.removebg.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Crop and scale that always return a new ARGB_8888 bitmap, so callers may recycle the input.
 */
public class ImageOps {

    public static Bitmap crop(Bitmap source, int x, int y, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing at (-x, -y) moves the wanted region to the origin; any part of the result
        // outside the source stays transparent.
        new Canvas(result).drawBitmap(source, -x, -y, null);
        return result;
    }

    public static Bitmap scale(Bitmap source, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A null source rect stretches the whole source into width x height, with filtering for
        // smoother scaling.
        new Canvas(result).drawBitmap(source, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}

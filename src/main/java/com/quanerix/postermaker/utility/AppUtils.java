/*
 * Static helpers that write downloaded bytes and rendered bitmaps to app or public picture
 * folders, reshape bitmaps for the canvas and the watermark, and hand finished files to the share
 * sheet. Every save goes through one of two private writers, saveBytes or saveBitmap. Each creates
 * the target folder when it is missing and reports failure as an empty string instead of throwing.
 * createWatermarkBitmap builds the label at screen size, and applyWatermark rescales it to 30 % of
 * the exported poster's width, so the mark keeps its proportion at any output resolution. No state
 * is kept between calls.
 */
package com.quanerix.postermaker.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.quanerix.postermaker.PosterMakerApplication;
import com.quanerix.postermaker.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's file, bitmap, sharing and ad-switch helpers. Decoding, scaling, network and purchase
 * checks are the background gallery's ImageUtils.
 */
public class AppUtils {

    /** Share-screen pictures: public Pictures/PosterMaker (videos go to Movies/PosterMaker). */
    private static final String CREATIONS_FOLDER = "PosterMaker";

    /**
     * Sends the file (a picture, or an .mp4 video) through the system share sheet, as a content
     * Uri of the app's FileProvider (authority <package>.fileProvider, res/xml/file_paths_core.xml).
     */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths, and then the chooser never opens.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.endsWith(".mp4") ? "video/mp4" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant, the receiving app cannot open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a non-Activity context, such as the application, needs
        // NEW_TASK or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Writes downloaded sticker bytes to Pictures/Stickers/name (app files); "" on failure. */
    public static String saveBytesToStorage(Context context, byte[] bytes, String name) {
        return saveBytes(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stickers"), bytes, name);
    }

    /** Writes downloaded background bytes to Pictures/Backgrounds/name (app files); "" on failure. */
    public static String saveBackground(Context context, byte[] bytes, String name) {
        return saveBytes(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Backgrounds"), bytes, name);
    }

    private static String saveBytes(File dir, byte[] bytes, String name) {
        try {
            // A false mkdirs with the folder still missing means it could not be made, so nothing
            // is written and the caller gets "".
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            File file = new File(dir, name);
            // The stream opens without append, so a file with the same name is truncated and a
            // repeated download replaces the earlier bytes.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                // close runs even when write throws, and an exception from either one lands in the
                // catch and yields "".
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Saves a draft thumbnail as PNG in the app's files; its path, or null on failure. */
    public static String saveBitmapToFile(Bitmap bitmap) {
        // Thumbnails go under the app's external files root rather than Pictures, and each is
        // named after the current millisecond.
        File dir = new File(PosterMakerApplication.getInstance().getExternalFilesDir(null), "Thumbnails");
        String path = saveBitmap(bitmap, dir, "Thumb_" + System.currentTimeMillis() + ".png", Bitmap.CompressFormat.PNG);
        // saveBitmap reports failure with "", and this is the only caller that turns that into
        // null.
        return path.equals("") ? null : path;
    }

    /** Saves the finished poster as JPEG in public Pictures/PosterMaker; its path, or "" on failure. */
    public static String saveToShareFile(Bitmap bitmap) {
        // The public Pictures folder lies outside the app's own files, so the poster stays visible
        // to other apps and outlives an uninstall.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CREATIONS_FOLDER);
        return saveBitmap(bitmap, dir, "Poster_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
    }

    private static String saveBitmap(Bitmap bitmap, File dir, String name, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return "";
        }
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            File file = new File(dir, name);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 matters only for JPEG, because PNG is lossless and ignores it. When
                // compress returns false, finally still closes the stream before "" is returned.
                if (!bitmap.compress(format, 100, out)) {
                    return "";
                }
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Scales the bitmap to cover width x height, keeping its aspect, and cuts the centre out:
     * the result is exactly width x height.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        // The larger ratio makes the scaled image cover both sides. For example, a 200x100 bitmap
        // into 100x100 gives scale max(0.5, 1) = 1, so it stays 200x100.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float scaledWidth = bitmap.getWidth() * scale;
        float scaledHeight = bitmap.getHeight() * scale;
        // Negative offsets centre the overflow: left = (100 - 200) / 2 = -50, so 50 px are cut
        // from each side while top stays 0.
        float left = (width - scaledWidth) / 2f;
        float top = (height - scaledHeight) / 2f;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A null source rect draws the whole bitmap into the destination, and the filter flag
        // smooths the resampling.
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The "made with" mark for a poster shown width pixels wide: a translucent label with the
     * app's name, 30 % of the width (times scale) and a third as high.
     */
    public static Bitmap createWatermarkBitmap(Context context, int width, float scale) {
        // A width of 1080 at scale 1 gives a 324 x 108 mark. max(1, ...) stops createBitmap from
        // getting a zero size for tiny widths or scales.
        int markWidth = Math.max(1, (int) (width * 0.3f * scale));
        int markHeight = Math.max(1, markWidth / 3);
        Bitmap mark = Bitmap.createBitmap(markWidth, markHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mark);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99000000);
        // The corner radius is a quarter of the height, for example 27 px on a 108 px mark.
        canvas.drawRoundRect(new RectF(0, 0, markWidth, markHeight), markHeight / 4f, markHeight / 4f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(markHeight * 0.4f);
        // ascent is negative and descent is positive, so subtracting their mean from mid-height
        // puts the text's visual centre on the label's centre.
        float baseline = markHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(context.getString(R.string.app_name), markWidth / 2f, baseline, paint);
        return mark;
    }

    /**
     * Draws the watermark into the poster's bottom-right corner at the same share of the width it
     * had on screen (30 %), inset by a quarter of its height.
     */
    public static Bitmap applyWatermark(Context context, Bitmap poster, Bitmap watermark) {
        // The copy is mutable so it can be drawn on, and the poster passed in is left untouched.
        Bitmap result = poster.copy(Bitmap.Config.ARGB_8888, true);
        float markWidth = result.getWidth() * 0.3f;
        // The height follows the watermark's own aspect: a 324x108 mark on a 2160-wide poster
        // becomes 648 x 216, with a 54 px margin.
        float markHeight = markWidth * watermark.getHeight() / watermark.getWidth();
        float margin = markHeight / 4f;
        float right = result.getWidth() - margin;
        float bottom = result.getHeight() - margin;
        new Canvas(result).drawBitmap(watermark, null,
                new RectF(right - markWidth, bottom - markHeight, right, bottom), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Whether the fallback interstitial (MainActivity.fallbackInterstitialAd) may stand in when the
     * primary one is not loaded: always, as it is always set; purchasers are skipped before.
     */
    public static boolean isFallbackAdEnabled(Context context) {
        return true;
    }
}

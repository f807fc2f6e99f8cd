/*
 * Gathers the sticker gallery's image operations as static methods that keep no state. All but one
 * pass their arguments straight to the background gallery's helper and return its result
 * unchanged, so that helper decides the behaviour, the exceptions and any null returns. The one
 * local method, getEditImagePaths, reads a directory on disk and returns absolute paths sorted by
 * modification time.
 */
package com.fennotro.stickergallery.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The sticker gallery's image helpers. Each one is the background gallery's helper for the same
 * operation (com.fennotro.backgroundGallery.utils.ImageUtils) under the name the sticker files
 * call; getEditImagePaths lists the cutout editor's saved images.
 */
public class ImageUtils {

    /** The file path that MediaStore holds for the image (the URI's path when it holds none). */
    public static String getPathFromUriContent(Uri uri, Context context) {
        return com.fennotro.backgroundGallery.utils.ImageUtils.getRealPathFromUri(uri, context);
    }

    /** Copies the image behind the URI to a temporary file and returns its path, or null. */
    public static String getRealPathFromUri(Activity activity, Uri uri) {
        return com.fennotro.backgroundGallery.utils.ImageUtils.copyUriToFile(activity, uri);
    }

    /** True when premium is bought: ads are hidden and premium stickers are open. */
    public static boolean shouldHideAds(Context context) {
        return com.fennotro.backgroundGallery.utils.ImageUtils.isSubscribed(context);
    }

    /**
     * Converts density-independent pixels to pixels through the background gallery's helper; the
     * result is a float and is not rounded here.
     */
    public static float dpToPx(Context context, float dp) {
        return com.fennotro.backgroundGallery.utils.ImageUtils.dpToPx(context, dp);
    }

    /** Decodes the image with its longer side at most maxSize, turned upright. */
    public static Bitmap loadScaledBitmap(Uri uri, Context context, int maxSize) throws IOException {
        return com.fennotro.backgroundGallery.utils.ImageUtils.decodeSampledUri(uri, context, maxSize);
    }

    /** Scales the bitmap to fit inside width x height, keeping its aspect ratio. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return com.fennotro.backgroundGallery.utils.ImageUtils.scaleBitmap(bitmap, width, height);
    }

    /**
     * The PNGs that the cutout editor saved (ImageHelper.saveBitmap: Pictures/EditImages of the
     * app's external files), newest first; empty when there are none.
     */
    public static ArrayList<String> getEditImagePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "EditImages").listFiles();
        // listFiles returns null when the directory does not exist yet or cannot be read, and that
        // gives an empty list rather than an exception.
        if (files == null) {
            return paths;
        }
        // Sorting runs before the filter, so the kept entries stay newest first; b is compared
        // with a to reverse the order, e.g. modification times 200 and 100 put the 200 file first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Subdirectories and other names are skipped; the match is case sensitive, so a name
            // ending in .PNG is not listed.
            if (file.isFile() && file.getName().endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}

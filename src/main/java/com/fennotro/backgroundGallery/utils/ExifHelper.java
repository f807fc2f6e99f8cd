/*
 * Maps an image file's EXIF orientation tag to a clockwise rotation in degrees, for callers that
 * must turn a decoded image upright.
 */
package com.fennotro.backgroundGallery.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifHelper {

    /**
     * Degrees the image at path must be turned clockwise to stand upright, from its EXIF
     * orientation: 0, 90, 180 or 270.
     */
    public static int getRotationAngle(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // An image without the tag reads as normal and gives 0; the flipped and transposed
            // orientations also fall to the default of 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

/*
 * Static image helpers for the gallery: copying a content Uri into a temp file under DCIM, reading
 * a Uri's file path and mime type from the content resolver, decoding a file into a bitmap bounded
 * by a requested size, scaling and converting bitmaps, and checking network and subscription
 * state. decodeSampledUri chains getRealPathFromUri into decodeScaledBitmap, which first uses
 * calculateInSampleSize for a cheap subsampled decode and then calculateScaledOptions for an exact
 * Matrix scale plus EXIF rotation. Several helpers catch their own failures, log them and return
 * null or a fallback value instead of throwing.
 */
package com.fennotro.backgroundGallery.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.quanerix.iaplibrary.PurchaseManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Shared, mutable background mode for all callers; it starts as INSIDE_IMAGE and is not read
     * in this class.
     */
    public static BackgroundType scaleType = BackgroundType.INSIDE_IMAGE;

    /**
     * Accepts null and swallows anything close throws, so a finally block can go on closing the
     * remaining resources.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Adds 0.5 so a later cast to int rounds to nearest: 10 dp at density 2.0 gives 20.5, which
     * truncates to 20.
     */
    public static float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (dp * density) + 0.5f;
    }

    /**
     * Draws the drawable stretched over a new ARGB_8888 bitmap of exactly the given size;
     * setBounds changes the drawable's own bounds as a side effect.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }

    /**
     * Returns the largest n with n * reqSize not above the longer side, but at least 1: for
     * 4000x3000 and 1024, n = 4 gives 4096 > 4000, so 3 is returned; when reqSize already exceeds
     * the longer side the loop stops at 0 and 1 is returned.
     */
    public static int calculateInSampleSize(int width, int height, int reqSize) {
        int sampleSize;
        int max = Math.max(width, height);

        for (sampleSize = 1; sampleSize < Integer.MAX_VALUE; sampleSize++) {
            if (sampleSize * reqSize > max) {
                sampleSize--;
                break;
            }
        }

        if (sampleSize > 0) {
            return sampleSize;
        } else {
            return 1;
        }
    }

    /**
     * Reads the MIME_TYPE column of the first row; when the query yields no cursor or anything
     * throws, it falls back to ContentResolver.getType.
     */
    public static String getMimeType(Uri uri, Context context) {
        try {
            String mimeType;
            String[] projection = {MediaStore.Images.Media.MIME_TYPE};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                mimeType = context.getContentResolver().getType(uri);
            } else {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                try {
                    mimeType = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }
            return mimeType;
        } catch (Exception e) {
            e.printStackTrace();
            return context.getContentResolver().getType(uri);
        }
    }

    /**
     * Copies the Uri's bytes into a new temp file and returns its absolute path, or null for a
     * null Uri, a temp file that could not be made, or an IOException; the finally block closes
     * all three resources.
     */
    public static String copyUriToFile(Activity context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String extension = "png";
        FileDescriptor fileDescriptor;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            parcelFileDescriptor =
               context.getContentResolver().openFileDescriptor(uri, "r");
            fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            inputStream = new FileInputStream(fileDescriptor);
            String mimeType = getMimeType(uri, context);
            if (mimeType != null) {
                // Uses the mime subtype as extension, so image/jpeg gives jpeg; without a mime
                // type png is kept.
                extension = mimeType.substring(mimeType.lastIndexOf("/") + 1);
            }
            String path = createTempImageFile(context, extension);
            if (path == null) {
                return null;
            }
            outputStream = new FileOutputStream(path);

            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return path;
        } catch (IOException e) {
            // the copy failed; null is returned below
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            closeQuietly(parcelFileDescriptor);
        }
        return null;
    }

    /**
     * Reads the MediaStore DATA column; with no cursor it falls back to the Uri's path, and after
     * an exception to the whole Uri string, which decodeFile cannot open, so decoding then yields
     * null.
     */
    public static String getRealPathFromUri(Uri inUri, Context inContext) {
        try {
            String path;
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = inContext.getContentResolver().query(inUri, projection, null, null, null);
            if (cursor == null) {
                path = inUri.getPath();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                try {
                    path = cursor.getString(index);
                } finally {
                    cursor.close();
                }
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return inUri.toString();
        }
    }

    /**
     * Declared to throw IOException, yet decoding failures are caught here or in
     * decodeScaledBitmap and show up as a null result.
     */
    public static Bitmap decodeSampledUri(Uri uri, Context context, int reqSize) throws IOException {
        Bitmap bitmap = null;
        String path = getRealPathFromUri(uri, context);
        try {
            bitmap = decodeScaledBitmap(path, reqSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses Options only to carry a width and height: the longer side is scaled to reqSize and both
     * are rounded to nearest, so 3000x2000 with 1024 gives factor 0.3413 and 1024x683.
     */
    public static BitmapFactory.Options calculateScaledOptions(int width, int height, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        float factor;
        if (width >= height) {
            factor = reqSize / (float) width;
        } else {
            factor = reqSize / (float) height;
        }
        options.outWidth = (int) ((width * factor) + 0.5f);
        options.outHeight = (int) ((height * factor) + 0.5f);
        return options;
    }

    /**
     * Makes an empty file named Image_ plus the current milliseconds in the hidden DCIM folder
     * .Poster Maker Backgrounds/Temp; a failed mkdirs is only logged, and any later failure
     * returns null. If the name already exists the file is reused and then overwritten by the
     * copy.
     */
    private static String createTempImageFile(Context context, String extension)
       throws IOException {
        try {
            File storageDir = Environment.getExternalStoragePublicDirectory
               (Environment.DIRECTORY_DCIM);
            File dir = new File(storageDir, ".Poster Maker Backgrounds/Temp");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                }
            }

            /*create name of the file*/
            String fileName = "Image_" + System.currentTimeMillis() + "."
               + extension;
            String bitmapPath = dir.getPath() + File.separator
               + fileName;
            File file = new File(bitmapPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            return file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * False for a null context, no active network, a network that is not connected, or any
     * exception.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            if (context != null) {
                ConnectivityManager cm =
                   (ConnectivityManager) context
                      .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                isAvailable = networkInfo != null && networkInfo.isConnected();
            }
            return isAvailable;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * True when any one of three products named in string resources is purchased: the monthly or
     * yearly subscription or the one-time product; init() is called on each check.
     */
    public static boolean isSubscribed(Context context){
        PurchaseManager iapProvider =
           PurchaseManager.getInstance(context).init();
        return iapProvider.isPurchased(
           context.getResources().getString(com.quanerix.postermaker.R.string.monthly_subs)) ||
           iapProvider.isPurchased(context.getResources().getString(com.quanerix.postermaker.R.string.yearly_subs)) ||
           iapProvider.isPurchased(context.getResources().getString(com.quanerix.postermaker.R.string.onetime_sku));
    }

    /**
     * Decodes in passes: a bounds-only decode gives the size, a subsampled decode keeps memory
     * down, then one createBitmap applies any downscale and EXIF rotation with filtering. Any
     * failure, including an unreadable file, returns null despite the throws clause.
     */
    @SuppressLint("UseValueOf") public static Bitmap decodeScaledBitmap(String path, int reqSize)
       throws Exception {
        try {
            BitmapFactory.Options optionsScale = new BitmapFactory.Options();
            optionsScale.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, optionsScale);

            BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
            // The decoder may round this down to a power of two, so the bitmap can still be larger
            // than reqSize; the Matrix scale below trims it.
            optionsDecode.inSampleSize =
               calculateInSampleSize(optionsScale.outWidth, optionsScale.outHeight, reqSize);
            Bitmap unscaledBitmap = BitmapFactory.decodeFile(path, optionsDecode);
            if (unscaledBitmap == null) {
                return null;
            }

            Matrix matrix = new Matrix();
            // Only larger images are scaled; smaller ones keep their size.
            if (unscaledBitmap.getWidth() > reqSize
               || unscaledBitmap.getHeight() > reqSize) {
                BitmapFactory.Options options =
                   calculateScaledOptions(unscaledBitmap.getWidth(),
                      unscaledBitmap.getHeight(), reqSize);
                // Separate x and y factors taken from the rounded targets aim the output at
                // exactly options.outWidth by options.outHeight.
                float scalex = options.outWidth / (float) unscaledBitmap.getWidth();
                float scaley = options.outHeight / (float) unscaledBitmap.getHeight();
                matrix.postScale(scalex, scaley);
            }

            if (new Integer(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.DONUT) {
                // A non-zero angle is appended after the scale, so the rotation applies to the
                // already scaled image.
                int angle = ExifHelper.getRotationAngle(path);
                if (angle != 0) {
                    matrix.postRotate(angle);
                }
            }
            return Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(),
               unscaledBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Fits the bitmap inside wantedWidth x wantedHeight, keeping its aspect ratio.
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Unlike decodeScaledBitmap this also enlarges: 400x200 into 300x300 has ratio 2 and
        // height 150 fits, so 300x150; 100x50 into the same box also becomes 300x150. On any
        // failure the original bitmap comes back unscaled.
        if (bitmap == null) return null;
        try {
            float scaledWidth = bitmap.getWidth();
            float scaledHeight = bitmap.getHeight();
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

            float maxWidth = wantedWidth;
            float heightForMaxWidth = maxWidth / ratio;
            float maxHeight = wantedHeight;
            float widthForMaxHeight = ratio * maxHeight;

            if (heightForMaxWidth <= maxHeight) {
                scaledWidth = (int) maxWidth;
                scaledHeight = (int) heightForMaxWidth;
            } else if (widthForMaxHeight <= maxWidth) {
                scaledWidth = (int) widthForMaxHeight;
                scaledHeight = (int) maxHeight;
            }

            return Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, false);
        } catch (Exception | Error ignored) {
            ignored.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the stream to its end in 1 KB chunks; the caller still owns and closes the stream.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        byte[] bytes = byteBuffer.toByteArray();
        byteBuffer.flush();
        byteBuffer.close();
        return bytes;
    }

    /**
     * Background kinds, as stored in scaleType.
     */
    public enum BackgroundType {
        INSIDE_IMAGE,
        COLOR,
        GRADIENT,
        USER_IMAGE
    }
}

/*
 * Builds the background bitmap for a poster from a PosterItem and offers a few view and bitmap
 * helpers. buildBackground picks a source by background type: resource bytes, a stored file, a
 * solid colour, a two-colour linear gradient or a user image URI. Image sources are cropped by a
 * fractional rectangle, then every result is scaled to the requested w×h. parseSizeString gives
 * colour and gradient backgrounds their canvas size, and findBackgroundPath finds files in the
 * app's Backgrounds folder. viewToBitmap and getScreenWidth are instance methods, while the rest
 * are static.
 */
package com.quanerix.postermaker.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.postermaker.model.PosterItem;
import com.fennotro.buildlibrary.JniUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapUtils {

    public static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png");

    /**
     * Looks in the Backgrounds folder under the app's external Pictures directory for a file whose
     * name before ".jpg" equals name, and returns its path. If the folder was just created or
     * nothing matches, it returns "", so the caller's FileInputStream fails and buildBackground
     * returns null.
     */
    private static String findBackgroundPath(Context context, String name) {
        File bgDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Backgrounds");
        if (!bgDir.exists()) {
            bgDir.mkdirs();
        } else {
            File[] files = bgDir.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String file = files[i].getName();
                    if (name.equals(file.split(".jpg")[0]))
                        return files[i].getPath();
                }
            }
        }

        return "";
    }

    /**
     * Branches on item.getBackgroundType(). Any exception or Error in any branch is caught, so callers get
     * null instead of a throw.
     */
    public static Bitmap buildBackground(Context context, PosterItem item, int w, int h) {
        // Stays null for a background type not matched below.
        Bitmap backBitmap = null;

        try {
            // The background name has the form "name:left:top:width:height", where the last four
            // values are fractions of the decoded image. Fewer than five parts throw, and the
            // outer catch turns that into a null result.
            if (item.getBackgroundType().equals("INSIDE_IMAGE")) {
                String[] parts = item.getBackgroundName().split(":");
                String backgroundName = parts[0];
                float left = Float.parseFloat(parts[1]);
                float top = Float.parseFloat(parts[2]);
                float rightWidth = Float.parseFloat(parts[3]);
                float bottomHeight = Float.parseFloat(parts[4]);

                // Names containing "wall" or "color" are loaded as bytes through
                // JniUtils.decryptResourceJNI rather than from a file.
                if (backgroundName.contains("wall") || backgroundName.contains("color")) {
                    byte[] backgroundData = JniUtils.decryptResourceJNI(context, backgroundName);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first decode reads only the image bounds into options.outWidth and
                    // options.outHeight, so the sample size can be chosen before full pixels are
                    // allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(backgroundData, 0, backgroundData.length, options);
                    BitmapFactory.Options newOptions = new BitmapFactory.Options();
                    // The sample size is based on the smaller target side. For example, w=1080 and
                    // h=1920 give 1080.
                    int miniNum = w < h ? w : h;
                    newOptions.inSampleSize = ImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, miniNum);

                    options.inJustDecodeBounds = false;
                    backBitmap = BitmapFactory.decodeByteArray(backgroundData, 0, backgroundData.length, newOptions);
                } else {
                    Log.e("backgroundName", " : " + backgroundName);
                    // A path containing "Android/data/" is read directly as a file, while any
                    // other name is looked up by findBackgroundPath.
                    if (backgroundName != null && !backgroundName.equals("") && backgroundName.contains("Android/data/")) {
                        File imgFile = new File(backgroundName);
                        byte[] backgroundData;
                        try (FileInputStream is = new FileInputStream(imgFile)) {
                            backgroundData = com.fennotro.backgroundGallery.utils.ImageUtils.readBytes(is);
                        }
                        // The raw file bytes pass through encodeBytesArrayJNI before BitmapFactory
                        // decodes them, and the same holds in the other file branch.
                        backgroundData = JniUtils.encodeBytesArrayJNI(backgroundData);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        backBitmap = BitmapFactory.decodeByteArray(backgroundData, 0, backgroundData.length, options);
                    } else {
                        String path = findBackgroundPath(context, backgroundName);
                        File imgFile = new File(path);
                        byte[] backgroundData;
                        try (FileInputStream is = new FileInputStream(imgFile)) {
                            backgroundData = com.fennotro.backgroundGallery.utils.ImageUtils.readBytes(is);
                        }
                        backgroundData = JniUtils.encodeBytesArrayJNI(backgroundData);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        backBitmap = BitmapFactory.decodeByteArray(backgroundData, 0, backgroundData.length, options);
                    }
                }

                // The fractions scale to the decoded size, so sampling does not shift the crop.
                // For example, 0.1:0.2:0.5:0.5 on a 1000×800 bitmap gives x=100, y=160 and a
                // 500×400 region.
                int crop_x = (int) (left * backBitmap.getWidth());
                int crop_y = (int) (top * backBitmap.getHeight());
                int crop_width = (int) (rightWidth * backBitmap.getWidth());
                int crop_height = (int) (bottomHeight * backBitmap.getHeight());
                backBitmap = Bitmap.createBitmap(backBitmap, crop_x, crop_y, crop_width, crop_height);

            } else if (item.getBackgroundType().equals("COLOR")) {
                // The size comes from getRatio() and the colour from getColor(). The colour is hex
                // without the leading '#'.
                int[] dimensions = parseSizeString(item.getRatio());
                backBitmap = Bitmap.createBitmap(dimensions[0], dimensions[1], Bitmap.Config.ARGB_8888);
                int color = Color.parseColor("#" + item.getColor());
                backBitmap.eraseColor(color);
            } else if (item.getBackgroundType().equals("GRADIENT")) {
                // A JSON error is caught here and leaves backBitmap null, so the scaleBitmap call
                // below still runs.
                try {
                    JSONObject graObj = new JSONObject(item.getGradient());

                    // The gradient JSON needs "Orientation" as a GradientDrawable.Orientation
                    // constant name and "Color1" and "Color2" as int colours.
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.valueOf(graObj.getString("Orientation")),
                            new int[]{
                                    graObj.getInt("Color1"),
                                    graObj.getInt("Color2")});
                    gd.mutate();
                    gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    int[] dimensions = parseSizeString(item.getRatio());
                    backBitmap = ImageUtils.drawableToBitmap(gd, dimensions[0], dimensions[1]);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (item.getBackgroundType().equals("USER_IMAGE")) {
                String[] parts = item.getUserImagePath().split(":");
                String bkPath = parts[0];
                float left = Float.parseFloat(parts[1]);
                float top = Float.parseFloat(parts[2]);
                float rightWidth = Float.parseFloat(parts[3]);
                float bottomHeight = Float.parseFloat(parts[4]);
                // User images are sampled against the larger target side. For example, 1080×1920
                // gives 1920.
                int marV = w > h ? w : h;
                backBitmap = ImageUtils.decodeSampledUri(Uri.parse(bkPath), context, marV);

                int crop_x = (int) (left * backBitmap.getWidth());
                int crop_y = (int) (top * backBitmap.getHeight());
                int crop_width = (int) (rightWidth * backBitmap.getWidth());
                int crop_height = (int) (bottomHeight * backBitmap.getHeight());
                backBitmap = Bitmap.createBitmap(backBitmap, crop_x, crop_y, crop_width, crop_height);

            }

            // Each branch ends at one place, where the bitmap is scaled to the exact requested
            // size.
            backBitmap = ImageUtils.scaleBitmap(backBitmap, w, h);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return backBitmap;
    }

    /**
     * Blurs image on the GPU with a Gaussian filter. If anything fails, it returns the unfiltered
     * input bitmap instead of null.
     */
    public static Bitmap applyGpuFilter(Activity act, Bitmap image) {
        try {
            GPUImage gpuImage = new GPUImage(act);
            GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(filter);
            FilterIntensityAdjuster filterAdjuster = new FilterIntensityAdjuster(filter);
            // The filter goes through FilterIntensityAdjuster with 100 before rendering, and the
            // result is then produced for the given bitmap.
            filterAdjuster.adjust(100);
            gpuImage.requestRender();
            return gpuImage.getBitmapWithFilterApplied(image);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return image;
    }

    // Accepts "aspX:aspY-..." (scaled by 100) or "0:0-width:height"
    private static int[] parseSizeString(String dimension) {
        // "3:4-…" gives 300×400 because aspect values are multiplied by 100, while "0:0-1080:1920"
        // gives exact pixels, 1080×1920. A missing part or a non-number throws to the caller.
        String[] parts = dimension.split("-");
        int width;
        int height;
        if (!parts[0].equals("0:0")) {
            parts = parts[0].split(":");
            int aspX = Integer.parseInt(parts[0]);
            int aspY = Integer.parseInt(parts[1]);
            width = aspX * 100;
            height = aspY * 100;
        } else {
            parts = parts[1].split(":");
            width = Integer.parseInt(parts[0]);
            height = Integer.parseInt(parts[1]);
        }
        return new int[]{width, height};
    }

    /**
     * Asks the input method to show the soft keyboard for editText with SHOW_IMPLICIT.
     */
    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Snapshots a view as a bitmap. It copies the drawing cache when one is available and
     * otherwise draws the view into a new ARGB_8888 bitmap. A view with zero width or height makes
     * createBitmap throw, so it returns null.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap returnedBitmap = null;
        try {
            // The cache is copied with createBitmap and then disabled, so the returned bitmap does
            // not depend on cache memory the view may release.
            view.setDrawingCacheEnabled(true);
            Bitmap drawingCache = view.getDrawingCache();
            if (drawingCache != null) {
                returnedBitmap = Bitmap.createBitmap(drawingCache);
            }
            view.setDrawingCacheEnabled(false);
            if (returnedBitmap == null) {
                returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                view.draw(canvas);
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return returnedBitmap;
    }

    /**
     * Reads the width in pixels of the activity's default display.
     */
    public int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

}

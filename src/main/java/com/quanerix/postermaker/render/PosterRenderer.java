/*
 * Rebuilds a saved poster page as a Bitmap. renderPage reads the page record and its text and
 * image stickers from DatabaseHelper, then builds the background the way the static
 * BackgroundConfig.backgroundType selects and scales it. It can then layer a blurred copy and an
 * overlay drawable on top, and finally draws the stickers in ascending order through drawSticker
 * and drawCentered. Sticker coordinates are stored relative to a reference size; they are rescaled
 * to the background before drawing, and the loaded objects are updated in place. The context must
 * be an Activity whenever a page has a blur value, because applyBlur receives it cast to Activity.
 */
package com.quanerix.postermaker.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;

import com.quanerix.postermaker.database.DatabaseHelper;
import com.quanerix.postermaker.model.PosterItem;
import com.quanerix.postermaker.utility.AppUtils;
import com.quanerix.postermaker.utility.BackgroundConfig;
import com.quanerix.postermaker.utility.FilterIntensityAdjuster;
import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.fennotro.buildlibrary.JniUtils;
import com.xiaopo.flying.sticker.ComponentInfo;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextInfo;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class PosterRenderer {

    private Context context;
    private Point screenSize;
    /**
     * Set by renderPage to the canvas over the result bitmap, and left in place afterwards.
     */
    Canvas canvas;
    public PosterRenderer(Context context, Point screenSize) {
        this.context = context;
        this.screenSize = screenSize;
    }

    /**
     * Text data takes precedence. Image data is drawn only when stickerData.hasContent() is true,
     * otherwise nothing is drawn, so stickerData must be non-null whenever textStickerData is null.
     */
    private void drawSticker(Canvas canvas, ComponentInfo stickerData, TextInfo textStickerData, float x, float y, float width, float height, float rotationAngle, String lockStatus) {

        PointF xycenter = new PointF();
        xycenter.x = x;
        xycenter.y = y;

        Sticker s = null;
        if (textStickerData != null) {
            s = new TextSticker(context, textStickerData);
            ((TextSticker) s).resizeText();
        } else {
            if (stickerData.hasContent()) {
                s = new DrawableSticker(context, stickerData);
            } else {
                return;
            }
        }
        drawAt(canvas, s, xycenter, (int) width, (int) height, 1.0f, rotationAngle);
    }

    protected void drawCentered(Canvas canvas, Sticker s, PointF dstCenter, int width, int height, float scaleFactor, float angle) {
        // The offset uses s.getWidth() and s.getHeight() as read before the new width and height are
        // applied. For example, center (500,300) with values 200 and 100 gives origin (400,250).
        float dx = dstCenter.x - s.getWidth() / 2f;
        float dy = dstCenter.y - s.getHeight() / 2f;
        s.setLeft(dx);
        s.setTop(dy);
        s.setWidth(width);
        s.setHeight(height);
        s.setRotation(angle);
        s.draw(canvas);
    }

    /**
     * Positions s by its center at dstPos by handing everything to drawCentered.
     */
    public void drawAt(Canvas canvas, Sticker s, PointF dstPos, int width, int height, float scaleFactor, float angle) {
        drawCentered(canvas, s, dstPos, width, height, scaleFactor, angle);
    }

    /**
     * Runs a GPUImage Gaussian blur over bitmap at intensity 100 through FilterIntensityAdjuster.
     * Any Exception or Error is printed and the input bitmap is returned unchanged, so callers
     * must compare the result with the input before recycling it.
     */
    private Bitmap applyBlur(Activity activity, Bitmap bitmap) {

        Bitmap blurBitmap = null;
        try {
            GPUImage gpuImage = new GPUImage(activity);
            GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
            gpuImage.setFilter(blurFilter);
            FilterIntensityAdjuster blurAdjuster =
                    new FilterIntensityAdjuster(blurFilter);
            int blurValue = 100;
            blurAdjuster.adjust(blurValue);
            gpuImage.requestRender();
            blurBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return bitmap;
        }
        return blurBitmap;
    }

    /**
     * Treats filename as a drawable resource name in this package, decodes that resource and
     * scales it to width by height with ImageUtils.scaleBitmap. Any failure is printed and gives
     * null, which renderPage checks before drawing.
     */
    private Bitmap loadOverlay(Context context, String filename, int width, int height) {
        Bitmap overlay = null;
        try {
            String imageName = filename;
            int drawableId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            Bitmap overlayBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
            overlay = ImageUtils.scaleBitmap(overlayBitmap, width, height);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return overlay;
    }

    /**
     * Searches the app's external Pictures/Backgrounds folder for a background by name. Each file
     * name is cut at the first match of the regular expression ".jpg" passed to split, and the
     * leading part is compared with backgroundName, so "beach.jpg" matches "beach". The first
     * match wins. The result is "" when the folder had to be created or nothing matches.
     */
    private String findBackgroundFile(Context context, String backgroundName) {

        String imageFilePath = "";
        File mydir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Backgrounds");
        if (!mydir.exists()) {
            mydir.mkdirs();
        } else {
            File[] children = mydir.listFiles();
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    File imageFile = children[i];
                    String fileName = imageFile.getName().split(".jpg")[0];
                    if (backgroundName.equals(fileName)) {
                        imageFilePath = imageFile.getPath();
                        break;
                    }
                }
            }
        }
        return imageFilePath;
    }

    // A ratio part other than "0:0" is scaled by 100; otherwise the pixel size after "-" is used
    private int[] parseSize(String size) {
        // For example, "16:9-0:0" gives {1600, 900} and "0:0-1080:1920" gives {1080, 1920}. The
        // result is always {width, height}.
        String[] parts = size.split("-");
        int width = 0;
        int height = 0;
        if(!parts[0].equals("0:0")) {
            String[] subParts = parts[0].split(":");
            width = Integer.parseInt(subParts[0])*100;
            height = Integer.parseInt(subParts[1])*100;
        } else {
            String[] subParts = parts[1].split(":");
            width = Integer.parseInt(subParts[0]);
            height = Integer.parseInt(subParts[1]);
        }
        int[] rect = new int[2];
        rect[0] = width;
        rect[1] = height;
        return rect;
    }

    /**
     * Every Exception or Error after the database reads is printed and swallowed, so the returned
     * bitmap may be null or only partly drawn. The database is closed right after the four reads,
     * before any drawing starts.
     */
    public Bitmap renderPage(int index) {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        PosterItem posterItem = databaseHelper.getPosterItem(index);
        ArrayList<TextInfo> textStickerDataList = databaseHelper.getTextStickers(index);
        ArrayList<ComponentInfo> stickerDataList = databaseHelper.getStickers(index, "STICKER");
        databaseHelper.close();

        // Merges both sticker kinds into one map keyed by their order value. Text stickers are
        // added first, so an image sticker with the same order replaces the text one. Within one
        // list, a later entry replaces an earlier one with the same order.
        HashMap<Integer, Object> stickers = new HashMap<>();

        for (TextInfo data : textStickerDataList) {
            stickers.put(data.getOrder(), data);
        }
        for (ComponentInfo data : stickerDataList) {
            stickers.put(data.getOrder(), data);
        }

        Bitmap bitmap = null;
        int[] size = parseSize(posterItem.getRatio());
        try {

            if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.INSIDE_IMAGE) {
                // The background name holds five fields separated by ':': the file name, then the
                // crop's left, top, width and height as fractions of the decoded image.
                String[] subStrings = posterItem.getBackgroundName().split(":");
                String fileName = subStrings[0];
                float x = Float.parseFloat(subStrings[1]);
                float y = Float.parseFloat(subStrings[2]);
                float w = Float.parseFloat(subStrings[3]);
                float h = Float.parseFloat(subStrings[4]);

                // Names containing "wall" or "color" are read through JniUtils.decryptResourceJNI
                // by name; other names are read from files.
                if (fileName.contains("wall") || fileName.contains("color")) {
                    byte[] decryptedBytes = JniUtils.decryptResourceJNI(context, fileName);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // This first decode only reads the image bounds. The sample size can then be
                    // computed against the smaller screen side before the full decode with resize.
                    BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.length, options);
                    BitmapFactory.Options resize = new BitmapFactory.Options();
                    int target = (screenSize.x < screenSize.y ? screenSize.x : screenSize.y);
                    resize.inSampleSize = ImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, target);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.length, resize);
                } else {
                    // A path inside Android/data/ is read directly; any other name is looked up
                    // with findBackgroundFile.
                    if (fileName != null && !fileName.equals("") && fileName.contains("Android/data/")) {
                        File file = new File(fileName);
                        byte[] buffer;
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            buffer = ImageUtils.readBytes(fileInputStream);
                        }
                        buffer = JniUtils.encodeBytesArrayJNI(buffer);
                        BitmapFactory.Options decodeBitmapOptions = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, decodeBitmapOptions);
                    } else {

                        String backgroundImageFilePath = findBackgroundFile(context, fileName);
                        File file = new File(backgroundImageFilePath);
                        byte[] buffer;
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            buffer = ImageUtils.readBytes(fileInputStream);
                        }
                        buffer = JniUtils.encodeBytesArrayJNI(buffer);
                        BitmapFactory.Options decodeBitmapOptions = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, decodeBitmapOptions);
                    }
                }

                // The crop fractions become pixels. For a 1000 by 800 image with x 0.1, y 0.25, w
                // 0.5 and h 0.5, the crop is 500 by 400, starting at (100, 200).
                int fX = (int) (bitmap.getWidth() * x);
                int fY = (int) (bitmap.getHeight() * y);
                int fW = (int) (bitmap.getWidth() * w);
                int fH = (int) (bitmap.getHeight() * h);
                bitmap = Bitmap.createBitmap(bitmap, fX, fY, fW, fH);
            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.COLOR) {
                // Fills a solid background at the parsed size. getColor() holds hex digits without
                // the leading '#', so "FF0000" becomes "#FF0000".
                bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor("#" + posterItem.getColor()));
            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.GRADIENT) {
                try {
                    // The gradient JSON supplies an Orientation enum name and two int colors. A
                    // JSON error is printed and leaves bitmap null.
                    JSONObject rootObject = new JSONObject(posterItem.getGradient());
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf(rootObject.getString("Orientation"));
                    int[] colors = new int[2];
                    colors[0] = rootObject.getInt("Color1");
                    colors[1] = rootObject.getInt("Color2");
                    GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
                    gradientDrawable.mutate();
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    bitmap = ImageUtils.drawableToBitmap(gradientDrawable, size[0], size[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.USER_IMAGE) {
                // The user image path uses the same five-field layout as the inside-image name. It
                // is decoded with sampling against the larger screen side, then cropped the same
                // way.
                String[] subStrings = posterItem.getUserImagePath().split(":");
                String path = subStrings[0];
                float x = Float.parseFloat(subStrings[1]);
                float y = Float.parseFloat(subStrings[2]);
                float w = Float.parseFloat(subStrings[3]);
                float h = Float.parseFloat(subStrings[4]);
                int targetWidth = Math.max(screenSize.x, screenSize.y);
                bitmap = ImageUtils.decodeSampledUri(Uri.parse(path), context, targetWidth);
                int fX = (int) (bitmap.getWidth() * x);
                int fY = (int) (bitmap.getHeight() * y);
                int fW = (int) (bitmap.getWidth() * w);
                int fH = (int) (bitmap.getHeight() * h);
                bitmap = Bitmap.createBitmap(bitmap, fX, fY, fW, fH);
            }

            // A pixel-size ratio is scaled to exactly that size. An aspect ratio is fitted to the
            // screen size by ImageUtils.scaleBitmap, so in that case the final size follows the
            // screen rather than the value from parseSize.
            if(posterItem.getRatio().split("-")[0].equals("0:0")) {
                bitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
            } else {
                bitmap = ImageUtils.scaleBitmap(bitmap,screenSize.x, screenSize.y);
            }

            canvas = new Canvas(bitmap);

            // getBlurValue() is the blur layer's alpha, and 0 skips the blur.
            if (posterItem.getBlurValue() > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAlpha(posterItem.getBlurValue());

                // The blurred copy is drawn over the whole image using the blur alpha. It is
                // recycled only when applyBlur returned a separate bitmap, because on failure
                // applyBlur returns the original, which is still being drawn on.
                Bitmap blurredBitmap = applyBlur((Activity) context, bitmap);
                canvas.drawBitmap(blurredBitmap, 0, 0, paint);
                if (blurredBitmap != null && blurredBitmap != bitmap)
                    blurredBitmap.recycle();
            }

            // getOverlayName() names an overlay drawable and getOverlayOpacity() is its alpha. An
            // empty name or a zero alpha skips the overlay.
            if (!posterItem.getOverlayName().equals("") && posterItem.getOverlayOpacity() > 0) {
                Paint paint = new Paint();
                paint.setAlpha(posterItem.getOverlayOpacity());
                Bitmap overlay = loadOverlay(context, posterItem.getOverlayName(), bitmap.getWidth(), bitmap.getHeight());
                if (overlay != null) {
                    // Rescaled to the exact bitmap size without filtering, then recycled once it
                    // has been drawn.
                    overlay = Bitmap.createScaledBitmap(overlay, bitmap.getWidth(), bitmap.getHeight(), false);
                    canvas.drawBitmap(overlay, 0, 0, paint);
                    overlay.recycle();
                }
            }

            // getPosition() and getCount() act as the reference width and height of the stored
            // sticker coordinates, and dividing by these factors maps the coordinates onto this
            // bitmap. For example, a reference width of 540 on a 1080-pixel bitmap gives xFactor
            // 0.5, so x 100 becomes 200 and width 80 becomes 160.
            float xFactor = (float)posterItem.getPosition()/(float)bitmap.getWidth();
            float yFactor = (float)posterItem.getCount()/(float)bitmap.getHeight();

            List<Integer> sorted = new ArrayList<>(stickers.keySet());
            Collections.sort(sorted);
            // Drawn in ascending order, so stickers with higher order values end up on top.
            for (int i : sorted) {
                Object object = stickers.get(i);
                if (object instanceof ComponentInfo) {
                    ComponentInfo stickerData = (ComponentInfo) object;
                    // The scaled values are written back into the loaded sticker objects before
                    // they are passed to drawSticker.
                    stickerData.setX(stickerData.getX()/xFactor);
                    stickerData.setY(stickerData.getY()/yFactor);
                    stickerData.setWidth((int)(stickerData.getWidth()/xFactor));
                    stickerData.setHeight((int)(stickerData.getHeight()/yFactor));
                    drawSticker(canvas, stickerData, null, stickerData.getX(), stickerData.getY(), stickerData.getWidth(), stickerData.getHeight(), stickerData.getRotation(), "UnLocked");
                } else {
                    TextInfo textStickerData = (TextInfo) object;
                    textStickerData.setX(textStickerData.getX()/xFactor);
                    textStickerData.setY(textStickerData.getY()/yFactor);
                    textStickerData.setWidth((int)(textStickerData.getWidth()/xFactor));
                    textStickerData.setHeight((int)(textStickerData.getHeight()/yFactor));
                    drawSticker(canvas, null, textStickerData, textStickerData.getX(), textStickerData.getY(), textStickerData.getWidth(), textStickerData.getHeight(), textStickerData.getRotation(), "UnLocked");
                }
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

/*
 * Stand-in for com.xiaopo.flying.sticker.Sticker of the app's fork of the StickerView library (not
 * served): the sticker base. A sticker is a box (left, top, width, height) turned by a rotation
 * about its centre, with an extra matrix applied in the box's own coordinates (used for the 3-D X
 * rotation), a flip and a lock. Called members only.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class Sticker {
    float left;
    float top;
    int width;
    int height;
    float rotation;
    boolean flipped;
    boolean locked;
    private final Matrix matrix = new Matrix();
    private transient java.util.Map<String, Bitmap> textures;

    /** Draws the sticker onto a canvas in the coordinates of the sticker view. */
    public void draw(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.save();
        canvas.concat(toView());
        if (flipped) {
            canvas.scale(-1f, 1f, width / 2f, height / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    public float getLeft() { return left; }
    public float getTop() { return top; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public float getRotation() { return rotation; }

    public void setLeft(float left) { this.left = left; sync(); }
    public void setTop(float top) { this.top = top; sync(); }
    public void setWidth(int width) { this.width = width; sync(); }
    public void setHeight(int height) { this.height = height; sync(); }
    public void setRotation(float rotation) { this.rotation = rotation; sync(); }

    /** The centre in the sticker's own coordinates, the pivot for getMatrix(). */
    public PointF getCenterPoint() { return new PointF(width / 2f, height / 2f); }

    /** The extra transform applied in the sticker's own coordinates. */
    public Matrix getMatrix() { return matrix; }

    /** False when the sticker has nothing to keep (an empty text or an image without a path). */
    public boolean isValid() { return hasContent(); }

    abstract void drawContent(Canvas canvas);

    abstract boolean hasContent();

    /** Writes the geometry, flip and lock into the data record. */
    abstract void sync();

    /** Called after a state was restored by undo/redo. */
    void refresh() {
    }

    abstract Object data();

    /** The box's own coordinates to the view's: the extra matrix, the rotation, the position. */
    Matrix toView() {
        Matrix toView = new Matrix(matrix);
        toView.postConcat(frame());
        return toView;
    }

    /** Like toView, without the extra matrix: where the handles sit. */
    Matrix frame() {
        Matrix frame = new Matrix();
        frame.postRotate(rotation, width / 2f, height / 2f);
        frame.postTranslate(left, top);
        return frame;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!toView().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    /** The box corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    float[] corners() {
        float[] points = {0, 0, width, 0, width, height, 0, height};
        frame().mapPoints(points);
        return points;
    }

    /** The state undo/redo keeps: every plain field of the sticker and of its data, and the matrix. */
    Object[] saveState() {
        float[] values = new float[9];
        matrix.getValues(values);
        return new Object[]{readFields(this), readFields(data()), values};
    }

    void restoreState(Object[] state) {
        writeFields(this, (Object[]) state[0]);
        writeFields(data(), (Object[]) state[1]);
        matrix.setValues((float[]) state[2]);
        refresh();
    }

    private static final java.util.Map<Class<?>, List<Field>> FIELDS = new java.util.HashMap<>();

    private static synchronized List<Field> plainFields(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        FIELDS.put(type, fields);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object[] readFields(Object target) {
        List<Field> fields = plainFields(target.getClass());
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = fields.get(i).get(target);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void writeFields(Object target, Object[] values) {
        List<Field> fields = plainFields(target.getClass());
        try {
            for (int i = 0; i < values.length; i++) {
                fields.get(i).set(target, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A texture image by name (see loadImage), loaded once per sticker; null for none. */
    Bitmap texture(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (textures == null) {
            textures = new java.util.HashMap<>();
        }
        if (!textures.containsKey(name)) {
            textures.put(name, loadImage(context, name, 256));
        }
        return textures.get(name);
    }

    /**
     * Loads an image named by a sticker path: a file path or URI, optionally followed by
     * ":left:top:width:height" (fractions of the image, the crop the crop screen returns), a
     * sticker saved as Pictures/Stickers/<name>.png, an asset, or a drawable resource name. The
     * image is sampled down to at most maxSide pixels. Null when nothing is found.
     */
    static Bitmap loadImage(Context context, String path, int maxSide) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        float[] crop = null;
        String source = path;
        String[] parts = path.split(":");
        if (parts.length >= 5) {
            try {
                float[] fractions = new float[4];
                for (int i = 0; i < 4; i++) {
                    fractions[i] = Float.parseFloat(parts[parts.length - 4 + i]);
                }
                crop = fractions;
                source = android.text.TextUtils.join(":", java.util.Arrays.copyOf(parts, parts.length - 4));
            } catch (NumberFormatException e) {
                crop = null;
            }
        }
        byte[] bytes = readSource(context, source);
        if (bytes == null) {
            return drawableImage(context, source, maxSide);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap != null && crop != null) {
            int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) (bitmap.getWidth() * crop[0])));
            int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) (bitmap.getHeight() * crop[1])));
            int w = Math.max(1, Math.min(bitmap.getWidth() - x, (int) (bitmap.getWidth() * crop[2])));
            int h = Math.max(1, Math.min(bitmap.getHeight() - y, (int) (bitmap.getHeight() * crop[3])));
            bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        }
        return bitmap;
    }

    private static byte[] readSource(Context context, String source) {
        try {
            if (source.startsWith("file:///android_asset/")) {
                try (InputStream in = context.getAssets().open(source.substring("file:///android_asset/".length()))) {
                    return readAll(in);
                }
            }
            if (source.startsWith("content:") || source.startsWith("file:") || source.startsWith("android.resource:")) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
                    return readAll(in);
                }
            }
            File file = new File(source);
            if (!file.isFile()) {
                File stickers = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stickers");
                file = new File(stickers, source.endsWith(".png") ? source : source + ".png");
            }
            if (file.isFile()) {
                try (InputStream in = new java.io.FileInputStream(file)) {
                    return readAll(in);
                }
            }
            try (InputStream in = context.getAssets().open(source)) {
                return readAll(in);
            } catch (java.io.IOException notAnAsset) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A drawable resource of that name, drawn at its own size (or maxSide when it has none). */
    private static Bitmap drawableImage(Context context, String name, int maxSide) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(id, null);
        int w = drawable.getIntrinsicWidth() > 0 ? Math.min(drawable.getIntrinsicWidth(), maxSide) : maxSide;
        int h = drawable.getIntrinsicHeight() > 0 ? Math.min(drawable.getIntrinsicHeight(), maxSide) : maxSide;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

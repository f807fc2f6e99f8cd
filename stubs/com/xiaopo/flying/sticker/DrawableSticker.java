/*
 * Stand-in for com.xiaopo.flying.sticker.DrawableSticker of the app's fork of the StickerView
 * library (not served): the image and shape sticker, drawn from its ComponentInfo record. An image
 * sticker draws the picture its path names at its own proportions, centred in the box, tinted by
 * the colour, hue-turned by the angle, at its opacity. A shape (type "SHAPE") draws the SVG path of
 * FIELD_4 (or a rectangle) filled and bordered as the style JSON in FIELD_5 describes
 * (SHAPE_GRADIENT, BORDER_STOCK_TYPE, BORDER_COLOR, BORDER_COLOR_OPACITY, SOLID_COLOR,
 * SOLID_COLOR_OPACITY, BORDER_WIDTH, and BORDER_RADIUS, BORDER_TEXTURE, BORDER_BLUR set here).
 * Called members only.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawableSticker extends Sticker {
    private final transient Context context;
    private final ComponentInfo data;
    private boolean highlighted;
    private transient Bitmap image;
    private transient String imagePath;
    private transient Path shapePath;
    private transient RectF shapeBounds;
    private transient String shapeSource;

    public DrawableSticker(Context context, ComponentInfo data) {
        this.context = context;
        this.data = data;
        this.width = data.width;
        this.height = data.height;
        this.left = data.x - data.width / 2f;
        this.top = data.y - data.height / 2f;
        this.rotation = data.rotation;
        this.flipped = data.flip;
        this.locked = "Lock".equals(data.field1);
    }

    public ComponentInfo getComponentInfo() { return data; }

    public String getType() { return data.type; }

    /** The hue turn in degrees. */
    public int getHue() { return data.hue; }

    public int getOpacity() { return data.opacity; }

    public void setColor(int color) { data.setColor(color); }

    public void setHue(int angle) { data.setHue(angle); }

    public void setOpacity(int opacity) { data.setOpacity(opacity); }

    public String getBorderStyle() { return style().optString("BORDER_STOCK_TYPE", "line"); }

    public double getBorderRadius() { return style().optDouble("BORDER_RADIUS", 0); }

    public double getBorderOpacity() { return style().optDouble("BORDER_COLOR_OPACITY", 255); }

    public double getSolidOpacity() { return style().optDouble("SOLID_COLOR_OPACITY", 255); }

    public void setBorderStyle(String borderStyle) { putStyle("BORDER_STOCK_TYPE", borderStyle); }

    public void setBorderTexture(String texture) { putStyle("BORDER_TEXTURE", texture); }

    public void setBorderRadius(double radius) { putStyle("BORDER_RADIUS", radius); }

    public void setBorderOpacity(double opacity) { putStyle("BORDER_COLOR_OPACITY", (int) Math.round(opacity)); }

    public void setSolidOpacity(double opacity) { putStyle("SOLID_COLOR_OPACITY", (int) Math.round(opacity)); }

    public void setBorderColor(String color) { putStyle("BORDER_COLOR", color); }

    public void setSolidColor(String color) { putStyle("SOLID_COLOR", color); }

    public void setBorderBlur(float blur) { putStyle("BORDER_BLUR", blur); }

    /** The highlight flag the layers panel's reset clears (a highlighted sticker gets a frame). */
    public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }

    public void setLocked(boolean locked) { this.locked = locked; sync(); }

    public boolean isLocked() { return locked; }

    @Override
    Object data() { return data; }

    @Override
    boolean hasContent() { return data.hasContent(); }

    @Override
    void sync() {
        data.setX(left + width / 2f);
        data.setY(top + height / 2f);
        data.setWidth(width);
        data.setHeight(height);
        data.setRotation(rotation);
        data.setFlip(flipped);
        data.setField1(locked ? "Lock" : "UnLock");
    }

    private JSONObject style() {
        try {
            return new JSONObject(data.field5 == null || data.field5.isEmpty() ? "{}" : data.field5);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void putStyle(String key, Object value) {
        try {
            JSONObject style = style();
            style.put(key, value);
            data.setField5(style.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void drawContent(Canvas canvas) {
        if ("SHAPE".equals(data.type)) {
            drawShape(canvas);
        } else {
            drawImage(canvas);
        }
        if (highlighted) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3f);
            frame.setColor(0xff33b5e5);
            canvas.drawRect(0, 0, width, height, frame);
        }
    }

    private Bitmap image() {
        if (imagePath == null || !imagePath.equals(data.path)) {
            imagePath = data.path;
            image = loadImage(context, data.path, 1024);
        }
        return image;
    }

    private void drawImage(Canvas canvas) {
        Bitmap bitmap = image();
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(clamp(data.opacity));
        ColorMatrix colors = new ColorMatrix();
        if (data.color != 0) {
            // The colour replaces the picture's colours and keeps its shape (alpha).
            colors.set(new float[]{
                    0, 0, 0, 0, Color.red(data.color),
                    0, 0, 0, 0, Color.green(data.color),
                    0, 0, 0, 0, Color.blue(data.color),
                    0, 0, 0, 1, 0});
        }
        if (data.hue != 0) {
            colors.postConcat(hueMatrix(data.hue));
        }
        if (data.color != 0 || data.hue != 0) {
            paint.setColorFilter(new ColorMatrixColorFilter(colors));
        }
        // The picture keeps its proportions: as large as fits, centred in the box.
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, fit, paint);
    }

    private static ColorMatrix hueMatrix(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * -0.283f, 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    private void drawShape(Canvas canvas) {
        JSONObject style = style();
        float borderWidth = (float) style.optDouble("BORDER_WIDTH", 0);
        String borderType = style.optString("BORDER_STOCK_TYPE", "line");
        boolean border = borderWidth > 0 && !"none".equals(borderType);
        float inset = border ? borderWidth / 2f : 0f;
        RectF box = new RectF(inset, inset, Math.max(inset, width - inset), Math.max(inset, height - inset));
        float alpha = clamp(data.opacity) / 255f;
        float radius = (float) style.optDouble("BORDER_RADIUS", 0);

        Path path = shapePath();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(parseColor(style.optString("SOLID_COLOR", "#000000"), Color.BLACK));
        fill.setAlpha((int) (Color.alpha(fill.getColor()) * clamp(style.optInt("SOLID_COLOR_OPACITY", 255)) / 255f * alpha));
        Shader gradient = gradient(style.optString("SHAPE_GRADIENT", ""), box);
        if (gradient != null) {
            fill.setShader(gradient);
        }
        if (radius > 0) {
            fill.setPathEffect(new CornerPathEffect(radius));
        }

        if (path == null) {
            Bitmap bitmap = image();
            if (bitmap != null) {
                // A shape given only as a picture: its outline filled with the solid colour.
                fill.setColorFilter(new PorterDuffColorFilter(fill.getColor(), PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, null, box, fill);
                return;
            }
        }
        Path outline = new Path();
        if (path != null) {
            Matrix fit = new Matrix();
            fit.setRectToRect(shapeBounds, box, Matrix.ScaleToFit.FILL);
            path.transform(fit, outline);
        } else {
            outline.addRect(box, Path.Direction.CW);
        }
        canvas.drawPath(outline, fill);
        if (!border) {
            return;
        }
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(borderWidth);
        stroke.setColor(parseColor(style.optString("BORDER_COLOR", "#000000"), Color.BLACK));
        stroke.setAlpha((int) (Color.alpha(stroke.getColor()) * clamp(style.optInt("BORDER_COLOR_OPACITY", 255)) / 255f * alpha));
        PathEffect effect = radius > 0 ? new CornerPathEffect(radius) : null;
        PathEffect dashes = null;
        if (borderType.startsWith("dash")) {
            dashes = new DashPathEffect(new float[]{borderWidth * 3, borderWidth * 2}, 0);
        } else if (borderType.startsWith("dot")) {
            stroke.setStrokeCap(Paint.Cap.ROUND);
            dashes = new DashPathEffect(new float[]{0.1f, borderWidth * 2}, 0);
        }
        if (dashes != null) {
            effect = effect == null ? dashes : new ComposePathEffect(dashes, effect);
        }
        stroke.setPathEffect(effect);
        Bitmap texture = texture(context, style.optString("BORDER_TEXTURE", ""));
        if (texture != null) {
            stroke.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        float blur = (float) style.optDouble("BORDER_BLUR", 0);
        if (blur > 0) {
            stroke.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(outline, stroke);
    }

    /** The SVG path of FIELD_4: an .svg file or asset (its path data joined), or path data itself. */
    private Path shapePath() {
        String source = data.field4 == null ? "" : data.field4;
        if (source.equals(shapeSource)) {
            return shapePath;
        }
        shapeSource = source;
        shapePath = null;
        shapeBounds = null;
        if (source.isEmpty()) {
            return null;
        }
        String svg = readText(source);
        RectF viewBox = null;
        String pathData = source;
        if (svg != null) {
            StringBuilder joined = new StringBuilder();
            Matcher d = Pattern.compile("\\sd\\s*=\\s*\"([^\"]*)\"").matcher(svg);
            while (d.find()) {
                joined.append(d.group(1)).append(' ');
            }
            pathData = joined.toString().trim();
            Matcher box = Pattern.compile("viewBox\\s*=\\s*\"([^\"]*)\"").matcher(svg);
            if (box.find()) {
                String[] v = box.group(1).trim().split("[\\s,]+");
                if (v.length == 4) {
                    float x = Float.parseFloat(v[0]);
                    float y = Float.parseFloat(v[1]);
                    viewBox = new RectF(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3]));
                }
            }
        }
        try {
            Path path = androidx.core.graphics.PathParser.createPathFromPathData(pathData);
            if (path == null) {
                return null;
            }
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            shapeBounds = viewBox != null ? viewBox : bounds;
            if (shapeBounds.width() <= 0 || shapeBounds.height() <= 0) {
                return null;
            }
            shapePath = path;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return shapePath;
    }

    private String readText(String source) {
        if (!source.trim().toLowerCase().endsWith(".svg") && !source.trim().startsWith("<")) {
            return null;
        }
        if (source.trim().startsWith("<")) {
            return source;
        }
        try {
            File file = new File(source);
            InputStream in = file.isFile() ? new java.io.FileInputStream(file) : context.getAssets().open(source);
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** SHAPE_GRADIENT in the background gradient's form: {"Orientation","Color1","Color2"}. */
    private static Shader gradient(String json, RectF box) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject g = new JSONObject(json);
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf(g.optString("Orientation", "TOP_BOTTOM"));
            float x0 = box.left, y0 = box.top, x1 = box.left, y1 = box.bottom;
            switch (orientation) {
                case LEFT_RIGHT: x1 = box.right; y1 = box.top; break;
                case RIGHT_LEFT: x0 = box.right; x1 = box.left; y1 = box.top; break;
                case BOTTOM_TOP: y0 = box.bottom; y1 = box.top; break;
                case TL_BR: x1 = box.right; break;
                case BR_TL: x0 = box.right; y0 = box.bottom; y1 = box.top; break;
                case TR_BL: x0 = box.right; break;
                case BL_TR: y0 = box.bottom; x1 = box.right; y1 = box.top; break;
                default: break;
            }
            return new LinearGradient(x0, y0, x1, y1, g.getInt("Color1"), g.getInt("Color2"), Shader.TileMode.CLAMP);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}

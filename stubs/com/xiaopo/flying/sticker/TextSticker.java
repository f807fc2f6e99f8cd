/*
 * Stand-in for com.xiaopo.flying.sticker.TextSticker of the app's fork of the StickerView library
 * (not served): the text sticker, drawn from its TextInfo record. The text is wrapped in the box at
 * the largest size that fits, in its font (an asset or file path, "" for the default) and style,
 * colour and opacity, alignment (gravity "L"/"C"/"R"), letter and line spacing, over its background
 * colour, with its shadow, outline and 3-D effect. Called members only.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;

public class TextSticker extends Sticker {
    private final transient Context context;
    private final TextInfo data;
    private float lineSpacing;
    private int letterSpacing;
    private int outlineWidth;
    private int effect;
    private String animationType = "";
    private boolean highlighted;
    private transient Typeface typeface;
    private transient String typefaceKey;
    private transient StaticLayout layout;
    private transient String layoutKey;

    public TextSticker(Context context, TextInfo data) {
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

    public TextInfo getTextInfo() { return data; }

    /** Lays the text out again for the current box, text and style. */
    public void resizeText() {
        layoutKey = null;
        layout();
    }

    public void setText(String text) { data.setText(text); }

    public String getText() { return data.text; }

    /** The font: an asset or file path, "" for the default. */
    public String getFont() { return data.fontName; }

    /** The Typeface style: NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public int getTypefaceStyle() { return style(); }

    public Layout.Alignment getTextAlign() {
        if ("L".equals(data.gravity)) {
            return Layout.Alignment.ALIGN_NORMAL;
        }
        return "R".equals(data.gravity) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
    }

    /** Sets the font by asset or file path; "0" is the default font. */
    public void setFont(Context context, String font) { data.setFontName("0".equals(font) ? "" : font); }

    /** Sets the font of a font style (the same kind of asset or file path). */
    public void setFontStyle(Context context, String fontStyle) { data.setFontName("0".equals(fontStyle) ? "" : fontStyle); }

    public void setTypeface(Typeface typeface, int style) {
        data.setStyle(String.valueOf(style));
        this.typeface = typeface;
        this.typefaceKey = data.fontName + "/" + style;
    }

    public Typeface getTypeface() { return typeface(); }

    public void setTextAlign(Layout.Alignment alignment) {
        data.setGravity(alignment == Layout.Alignment.ALIGN_NORMAL ? "L" : alignment == Layout.Alignment.ALIGN_OPPOSITE ? "R" : "C");
    }

    public void setTextColor(int color) { data.setTextColor(color); }

    public void setBackgroundColor(int color) { data.setBgColor(color); }

    public void setShadowColor(int color) { data.setShadowColor(color); }

    public void setShadowRadius(float radius) { data.setShadowValue((int) radius); }

    public void setLineSpacing(float lineSpacing) { this.lineSpacing = lineSpacing; }

    /** Letter spacing in hundredths of an em. */
    public void setLetterSpacing(int letterSpacing) { this.letterSpacing = letterSpacing; }

    public void setOutlineWidth(int outlineWidth) { this.outlineWidth = outlineWidth; }

    /** The 3-D effect depth in pixels (0 = none). */
    public void setTextEffect(int effect) { this.effect = effect; }

    public void setAnimationType(String animationType) { this.animationType = animationType; }

    /** The highlight flag the layers panel's reset clears (a highlighted sticker gets a frame). */
    public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }

    public void setLocked(boolean locked) { this.locked = locked; sync(); }

    public boolean isLocked() { return locked; }

    @Override
    Object data() { return data; }

    @Override
    boolean hasContent() { return data.text != null && !data.text.isEmpty(); }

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

    @Override
    void refresh() {
        resizeText();
    }

    private int style() {
        try {
            return Integer.parseInt(data.style);
        } catch (NumberFormatException e) {
            return Typeface.NORMAL;
        }
    }

    private Typeface typeface() {
        String key = data.fontName + "/" + style();
        if (!key.equals(typefaceKey)) {
            typefaceKey = key;
            Typeface base = Typeface.DEFAULT;
            String font = data.fontName;
            if (font != null && !font.isEmpty()) {
                try {
                    base = new File(font).isFile() ? Typeface.createFromFile(font) : Typeface.createFromAsset(context.getAssets(), font);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            typeface = Typeface.create(base, style());
        }
        return typeface;
    }

    private TextPaint textPaint() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface());
        paint.setLetterSpacing(letterSpacing / 100f);
        return paint;
    }

    private StaticLayout layout() {
        String text = data.text == null ? "" : data.text;
        String key = text + "|" + width + "|" + height + "|" + data.fontName + "|" + data.style + "|" + data.gravity + "|"
                + lineSpacing + "|" + letterSpacing + "|" + outlineWidth;
        if (layout != null && key.equals(layoutKey)) {
            return layout;
        }
        layoutKey = key;
        TextPaint paint = textPaint();
        int inner = Math.max(1, width - 2 * outlineWidth);
        int size = TextSizeFitter.fit(8, 1000, text, new RectF(0, 0, inner, Math.max(1, height - 2 * outlineWidth)), paint,
                letterSpacing / 100f, lineSpacing, false);
        paint.setTextSize(size);
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, inner)
                .setAlignment(getTextAlign())
                .setLineSpacing(lineSpacing, 1f)
                .setIncludePad(false)
                .build();
        return layout;
    }

    @Override
    void drawContent(Canvas canvas) {
        if (data.bgColor != 0) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(data.bgColor);
            Bitmap texture = texture(context, data.bgTexture);
            if (texture != null) {
                bg.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            canvas.drawRect(0, 0, width, height, bg);
        }
        StaticLayout text = layout();
        TextPaint paint = text.getPaint();
        int alpha = Math.max(0, Math.min(255, data.textOpacity)) * Color.alpha(data.textColor) / 255;
        canvas.save();
        canvas.translate(outlineWidth, (height - text.getHeight()) / 2f);
        paint.setShader(null);
        paint.clearShadowLayer();
        if (effect > 0) {
            // 3-D effect: the text repeated down and to the right in the shadow colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(data.shadowColor);
            paint.setAlpha(alpha);
            for (int i = Math.min(effect, 50); i > 0; i--) {
                canvas.save();
                canvas.translate(i, i);
                text.draw(canvas);
                canvas.restore();
            }
        }
        if (outlineWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(outlineWidth * 2f);
            paint.setColor(data.shadowColor);
            paint.setAlpha(alpha);
            text.draw(canvas);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.textColor);
        paint.setAlpha(alpha);
        if (data.shadowValue > 0) {
            paint.setShadowLayer(data.shadowValue, data.shadowValue / 2f, data.shadowValue / 2f, data.shadowColor);
        }
        Bitmap texture = texture(context, data.textTexture);
        if (texture != null) {
            paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        text.draw(canvas);
        canvas.restore();
        if (highlighted) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3f);
            frame.setColor(0xff33b5e5);
            canvas.drawRect(0, 0, width, height, frame);
        }
    }
}

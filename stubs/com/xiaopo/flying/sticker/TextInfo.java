/*
 * Stand-in for com.xiaopo.flying.sticker.TextInfo of the app's fork of the StickerView library (not
 * served): the text sticker's data record, the same fields the server template and the database
 * hold (TEXT, FONT_NAME, colours, opacities, shadow, textures, gravity, style, flip, scale,
 * rotations, X/Y centre, WIDHT/HEIGHT, ORDER1, FIELD_1..5, template id). Called members only.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Color;

public class TextInfo {
    String type = "";
    String text = "";
    float x;
    float y;
    int width;
    int height;
    String fontName = "";
    int textColor = Color.BLACK;
    String textTexture = "";
    int textOpacity = 255;
    int shadowColor = Color.BLACK;
    int shadowValue;
    int bgColor;
    String bgTexture = "";
    int bgOpacity;
    String gravity = "C";
    String style = "0";
    boolean flip;
    float scale = 1.0f;
    float rotation;
    int xRotate;
    int yRotate;
    int zRotate;
    int order;
    String field1 = "UnLock";
    String field2 = "";
    String field3 = "";
    String field4 = "";
    String field5 = "";
    int templateId;

    public void setType(String type) { this.type = type; }
    public void setText(String text) { this.text = text; }
    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setTextTexture(String textTexture) { this.textTexture = textTexture; }
    public void setTextOpacity(int textOpacity) { this.textOpacity = textOpacity; }
    public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
    public void setShadowValue(int shadowValue) { this.shadowValue = shadowValue; }
    public void setBgColor(int bgColor) { this.bgColor = bgColor; }
    public void setBgTexture(String bgTexture) { this.bgTexture = bgTexture; }
    public void setBgOpacity(int bgOpacity) { this.bgOpacity = bgOpacity; }
    public void setGravity(String gravity) { this.gravity = gravity; }
    public void setStyle(String style) { this.style = style; }
    public void setFlip(boolean flip) { this.flip = flip; }
    public void setScale(float scale) { this.scale = scale; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public void setXRotate(int xRotate) { this.xRotate = xRotate; }
    public void setYRotate(int yRotate) { this.yRotate = yRotate; }
    public void setZRotate(int zRotate) { this.zRotate = zRotate; }
    public void setOrder(int order) { this.order = order; }
    public void setField1(String field1) { this.field1 = field1; }
    public void setField2(String field2) { this.field2 = field2; }
    public void setField3(String field3) { this.field3 = field3; }
    public void setField4(String field4) { this.field4 = field4; }
    public void setField5(String field5) { this.field5 = field5; }
    public void setTemplateId(int templateId) { this.templateId = templateId; }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public float getRotation() { return rotation; }
    public int getOrder() { return order; }
    public String getText() { return text; }
    public String getFontName() { return fontName; }
    public int getTextColor() { return textColor; }
    public int getTextOpacity() { return textOpacity; }
    public int getShadowValue() { return shadowValue; }
    public int getShadowColor() { return shadowColor; }
    public int getBgColor() { return bgColor; }
    public String getGravity() { return gravity; }
    public int getBgOpacity() { return bgOpacity; }
    public String getBgTexture() { return bgTexture; }
    public String getField1() { return field1; }
    public String getField2() { return field2; }
    public String getField3() { return field3; }
    public String getField4() { return field4; }
    public String getField5() { return field5; }
    public boolean isFlip() { return flip; }
    public float getScale() { return scale; }
    public String getType() { return type; }
    public int getTemplateId() { return templateId; }
    public String getStyle() { return style; }
    public String getTextTexture() { return textTexture; }
    public int getXRotate() { return xRotate; }
    public int getYRotate() { return yRotate; }
    public int getZRotate() { return zRotate; }
}

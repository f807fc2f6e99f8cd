/*
 * Stand-in for com.xiaopo.flying.sticker.ComponentInfo of the app's fork of the StickerView library
 * (not served): the image/shape sticker's data record, the same fields the server template and the
 * database hold (STICKER_TYPE, STICKER_PATH, X/Y centre, WIDHT/HEIGHT, colour, hue, opacity, flip,
 * scale, rotations, ORDER1, FIELD_1..5, template id). Called members only.
 */
package com.xiaopo.flying.sticker;

public class ComponentInfo {
    String type = "";
    String path = "";
    float x;
    float y;
    int width;
    int height;
    int color;
    int hue;
    int opacity = 255;
    boolean flip;
    float scale = 1.0f;
    float rotation;
    int xRotate;
    int yRotate;
    int zRotate;
    int order;
    int kValue;
    String field1 = "";
    String field2 = "";
    String field3 = "";
    String field4 = "";
    String field5 = "";
    int templateId;

    public void setType(String type) { this.type = type; }
    public void setPath(String path) { this.path = path; }
    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setColor(int color) { this.color = color; }
    public void setHue(int hue) { this.hue = hue; }
    public void setOpacity(int opacity) { this.opacity = opacity; }
    public void setFlip(boolean flip) { this.flip = flip; }
    public void setScale(float scale) { this.scale = scale; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public void setXRotate(int xRotate) { this.xRotate = xRotate; }
    public void setYRotate(int yRotate) { this.yRotate = yRotate; }
    public void setZRotate(int zRotate) { this.zRotate = zRotate; }
    public void setOrder(int order) { this.order = order; }
    public void K(int value) { this.kValue = value; }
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
    public String getPath() { return path; }
    public String getField2() { return field2; }
    public int getColor() { return color; }
    public String getField1() { return field1; }
    public String getField3() { return field3; }
    public String getField4() { return field4; }
    public String getField5() { return field5; }
    public boolean isFlip() { return flip; }
    public int getHue() { return hue; }
    public int getOpacity() { return opacity; }
    public float getScale() { return scale; }
    public String getType() { return type; }
    public int getTemplateId() { return templateId; }
    public int getXRotate() { return xRotate; }
    public int getYRotate() { return yRotate; }
    public int getZRotate() { return zRotate; }

    /** True when there is something to draw: a shape, or an image path. */
    public boolean hasContent() {
        return "SHAPE".equals(type) || (path != null && !path.isEmpty());
    }
}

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

    public void N(String type) { this.type = type; }
    public void M(String path) { this.path = path; }
    public void R(float x) { this.x = x; }
    public void T(float y) { this.y = y; }
    public void Q(int width) { this.width = width; }
    public void E(int height) { this.height = height; }
    public void x(int color) { this.color = color; }
    public void F(int hue) { this.hue = hue; }
    public void G(int opacity) { this.opacity = opacity; }
    public void D(boolean flip) { this.flip = flip; }
    public void J(float scale) { this.scale = scale; }
    public void I(float rotation) { this.rotation = rotation; }
    public void S(int xRotate) { this.xRotate = xRotate; }
    public void U(int yRotate) { this.yRotate = yRotate; }
    public void V(int zRotate) { this.zRotate = zRotate; }
    public void H(int order) { this.order = order; }
    public void K(int value) { this.kValue = value; }
    public void y(String field1) { this.field1 = field1; }
    public void z(String field2) { this.field2 = field2; }
    public void A(String field3) { this.field3 = field3; }
    public void B(String field4) { this.field4 = field4; }
    public void C(String field5) { this.field5 = field5; }
    public void O(int templateId) { this.templateId = templateId; }

    public float r() { return x; }
    public float t() { return y; }
    public int q() { return width; }
    public int h() { return height; }
    public float l() { return rotation; }
    public int k() { return order; }
    public String n() { return path; }
    public String c() { return field2; }
    public int a() { return color; }
    public String b() { return field1; }
    public String d() { return field3; }
    public String e() { return field4; }
    public String f() { return field5; }
    public boolean g() { return flip; }
    public int i() { return hue; }
    public int j() { return opacity; }
    public float m() { return scale; }
    public String o() { return type; }
    public int p() { return templateId; }
    public int s() { return xRotate; }
    public int u() { return yRotate; }
    public int v() { return zRotate; }

    /** True when there is something to draw: a shape, or an image path. */
    public boolean w() {
        return "SHAPE".equals(type) || (path != null && !path.isEmpty());
    }
}

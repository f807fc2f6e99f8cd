/*
 * Stand-in for com.xiaopo.flying.sticker.TextInfo of the app's fork of the StickerView library (not
 * served): the text sticker's data record, the same fields the server template and the database
 * hold (TEXT, FONT_NAME, colours, opacities, shadow, textures, gravity, style, flip, scale,
 * rotations, X/Y centre, WIDHT/HEIGHT, ORDER1, FIELD_1..5, template id). Called members only.
 */
package com.xiaopo.flying.sticker;

public class TextInfo {
    String type = "";
    String text = "";
    float x;
    float y;
    int width;
    int height;
    String fontName = "";
    int textColor = 0xff000000;
    String textTexture = "";
    int textOpacity = 255;
    int shadowColor = 0xff000000;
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

    public void V(String type) { this.type = type; }
    public void X(String text) { this.text = text; }
    public void g0(float x) { this.x = x; }
    public void i0(float y) { this.y = y; }
    public void f0(int width) { this.width = width; }
    public void P(int height) { this.height = height; }
    public void O(String fontName) { this.fontName = fontName; }
    public void Y(int textColor) { this.textColor = textColor; }
    public void d0(String textTexture) { this.textTexture = textTexture; }
    public void b0(int textOpacity) { this.textOpacity = textOpacity; }
    public void T(int shadowColor) { this.shadowColor = shadowColor; }
    public void U(int shadowValue) { this.shadowValue = shadowValue; }
    public void F(int bgColor) { this.bgColor = bgColor; }
    public void H(String bgTexture) { this.bgTexture = bgTexture; }
    public void G(int bgOpacity) { this.bgOpacity = bgOpacity; }
    public void Z(String gravity) { this.gravity = gravity; }
    public void c0(String style) { this.style = style; }
    public void N(boolean flip) { this.flip = flip; }
    public void S(float scale) { this.scale = scale; }
    public void R(float rotation) { this.rotation = rotation; }
    public void h0(int xRotate) { this.xRotate = xRotate; }
    public void j0(int yRotate) { this.yRotate = yRotate; }
    public void k0(int zRotate) { this.zRotate = zRotate; }
    public void Q(int order) { this.order = order; }
    public void I(String field1) { this.field1 = field1; }
    public void J(String field2) { this.field2 = field2; }
    public void K(String field3) { this.field3 = field3; }
    public void L(String field4) { this.field4 = field4; }
    public void M(String field5) { this.field5 = field5; }
    public void W(int templateId) { this.templateId = templateId; }

    public float z() { return x; }
    public float B() { return y; }
    public int y() { return width; }
    public int k() { return height; }
    public float m() { return rotation; }
    public int l() { return order; }
    public String s() { return text; }
    public String j() { return fontName; }
    public int t() { return textColor; }
    public int v() { return textOpacity; }
    public int p() { return shadowValue; }
    public int o() { return shadowColor; }
    public int a() { return bgColor; }
    public String u() { return gravity; }
    public int b() { return bgOpacity; }
    public String c() { return bgTexture; }
    public String d() { return field1; }
    public String e() { return field2; }
    public String f() { return field3; }
    public String g() { return field4; }
    public String h() { return field5; }
    public boolean i() { return flip; }
    public float n() { return scale; }
    public String q() { return type; }
    public int r() { return templateId; }
    public String w() { return style; }
    public String x() { return textTexture; }
    public int A() { return xRotate; }
    public int C() { return yRotate; }
    public int D() { return zRotate; }
}

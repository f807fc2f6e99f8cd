/*
 * Holds a bitmap paired with a text label. Both are set once in the constructor and are only read
 * afterwards.
 */
package com.quanerix.postermaker.video;

import android.graphics.Bitmap;

public class BitmapLabel {

    private Bitmap bitmap;
    private String label;

    public BitmapLabel(Bitmap bitmap, String label) {
        this.bitmap = bitmap;
        this.label = label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLabel() {
        return label;
    }
}

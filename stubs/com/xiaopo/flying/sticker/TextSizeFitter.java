/*
 * Stand-in for com.xiaopo.flying.sticker.TextSizeFitter of the app's fork of the StickerView
 * library (not served): the text auto-size helper. Called members only.
 */
package com.xiaopo.flying.sticker;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSizeFitter {

    /**
     * The largest whole text size in [min, max] at which text, wrapped to the box width, fits the
     * box (min when even that does not fit), measured with the font padding a TextView adds by
     * default, so that a TextView of the box's size shows whole letters.
     */
    public static int fitTextSize(int min, int max, String text, RectF box, TextPaint paint) {
        return fit(min, max, text, box, paint, 0f, 0f, true);
    }

    static int fit(int min, int max, String text, RectF box, TextPaint paint, float letterSpacing, float lineSpacing,
                   boolean includePad) {
        if (text == null || text.isEmpty() || box.width() <= 0 || box.height() <= 0) {
            return min;
        }
        TextPaint probe = new TextPaint(paint);
        probe.setLetterSpacing(letterSpacing);
        int low = min;
        int high = max;
        int best = min;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (fits(text, box, probe, mid, lineSpacing, includePad)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }

    private static boolean fits(String text, RectF box, TextPaint paint, int size, float lineSpacing, boolean includePad) {
        paint.setTextSize(size);
        int width = (int) box.width();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(lineSpacing, 1f)
                .setIncludePad(includePad)
                .build();
        if (layout.getHeight() > box.height()) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            // A word wider than the box is broken mid-word; that size does not count as fitting.
            int end = layout.getLineEnd(i);
            if (end > 0 && end < text.length() && inWord(text.charAt(end - 1)) && inWord(text.charAt(end))) {
                return false;
            }
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }

    private static boolean inWord(char c) {
        return Character.isLetterOrDigit(c) && !Character.isIdeographic(c);
    }
}

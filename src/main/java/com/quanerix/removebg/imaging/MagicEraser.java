/*
 * Builds a subject mask without a model. It estimates the background colour from the border
 * pixels, flood-fills with 4-connectivity from every border pixel within tolerance of that colour,
 * and marks everything the fill does not reach as subject. loadModel and getInputSize give it the
 * shape of a model-based segmenter, but segment processes the image at whatever size it arrives.
 */
package com.quanerix.removebg.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Background remover in plain code: the background is the region of one colour that reaches the
 * image's border; everything it does not reach is the subject.
 */
public class MagicEraser {
    /**
     * Only reported to callers through getInputSize; segment does not resize its input to it.
     */
    private static final int INPUT_SIZE = 320;
    /** Largest per-channel difference (alpha included) from the background colour. */
    private static final int TOLERANCE = 40;

    /**
     * There is no model file to load, so this always succeeds.
     */
    public boolean loadModel(Context context) {
        return true;
    }

    public int getInputSize() {
        return INPUT_SIZE;
    }

    /**
     * Returns a mask of the input's size: opaque white on the subject, transparent on the
     * background. Returns null when no subject pixel is found.
     */
    public Bitmap segment(Bitmap in) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] pixels = new int[w * h];
        in.getPixels(pixels, 0, w, 0, 0, w, h);
        int background = borderColor(pixels, w, h);

        // Flood fill from every border pixel near the background colour
        boolean[] isBackground = new boolean[w * h];
        // w*h slots are enough because seed marks a pixel before queueing it, so no pixel is
        // queued twice.
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        // Corners are offered twice, but seed's isBackground check queues each of them only once.
        for (int x = 0; x < w; x++) {
            tail = seed(pixels, isBackground, queue, tail, x, background);
            tail = seed(pixels, isBackground, queue, tail, (h - 1) * w + x, background);
        }
        for (int y = 0; y < h; y++) {
            tail = seed(pixels, isBackground, queue, tail, y * w, background);
            tail = seed(pixels, isBackground, queue, tail, y * w + w - 1, background);
        }
        // Breadth-first: head reads what tail appended. The x and y bounds checks keep the fill
        // from wrapping from one row's end onto the next row.
        while (head < tail) {
            int p = queue[head++];
            int x = p % w;
            int y = p / w;
            if (x > 0) tail = seed(pixels, isBackground, queue, tail, p - 1, background);
            if (x < w - 1) tail = seed(pixels, isBackground, queue, tail, p + 1, background);
            if (y > 0) tail = seed(pixels, isBackground, queue, tail, p - w, background);
            if (y < h - 1) tail = seed(pixels, isBackground, queue, tail, p + w, background);
        }

        // Every pixel was reached, so there is no subject.
        if (tail == w * h) {
            return null;
        }
        int[] mask = new int[w * h];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = isBackground[i] ? Color.TRANSPARENT : Color.WHITE;
        }
        return Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int seed(int[] pixels, boolean[] isBackground, int[] queue, int tail, int p, int background) {
        // Each pixel is compared with the one border colour, not with its neighbour, so gradual
        // shading cannot carry the fill step by step into the subject.
        if (!isBackground[p] && close(pixels[p], background)) {
            isBackground[p] = true;
            queue[tail++] = p;
        }
        return tail;
    }

    private static boolean close(int c1, int c2) {
        // Compares all four bytes of the ARGB int; e.g. with TOLERANCE 40 a red of 200 matches 170
        // (difference 30) but not 150 (difference 50).
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((c1 >>> shift) & 0xFF) - ((c2 >>> shift) & 0xFF)) > TOLERANCE) {
                return false;
            }
        }
        return true;
    }

    /**
     * The most frequent colour on the border (counted in steps of 16 per channel), as the
     * average of the border pixels in that step.
     */
    private static int borderColor(int[] pixels, int w, int h) {
        // 2*(w+h) holds every border pixel, with the corners counted twice.
        int[] border = new int[2 * (w + h)];
        int n = 0;
        for (int x = 0; x < w; x++) {
            border[n++] = pixels[x];
            border[n++] = pixels[(h - 1) * w + x];
        }
        for (int y = 0; y < h; y++) {
            border[n++] = pixels[y * w];
            border[n++] = pixels[y * w + w - 1];
        }
        // step yields a 16-bit key, four bits per channel, so 65536 counters cover every key.
        int[] counts = new int[1 << 16];
        int best = step(border[0]);
        for (int i = 0; i < n; i++) {
            int key = step(border[i]);
            // Tracks the leader while counting; on a tie the earlier leader stays, since only a
            // strictly higher count replaces it.
            if (++counts[key] > counts[best]) {
                best = key;
            }
        }
        long[] sum = new long[4];
        for (int i = 0; i < n; i++) {
            if (step(border[i]) == best) {
                for (int c = 0; c < 4; c++) {
                    sum[c] += (border[i] >>> (8 * c)) & 0xFF;
                }
            }
        }
        int color = 0;
        for (int c = 0; c < 4; c++) {
            // Each channel is averaged over the winning bucket's pixels only; counts[best] is at
            // least 1 because border[0] falls in a counted bucket.
            color |= (int) (sum[c] / counts[best]) << (8 * c);
        }
        return color;
    }

    private static int step(int c) {
        // Keeps the top four bits of each channel: alpha goes to bits 12-15, red to 8-11, green to
        // 4-7 and blue to 0-3; e.g. 0xFF8040C0 becomes 0xF84C.
        return ((c >>> 28) << 12) | (((c >> 20) & 0xF) << 8) | (((c >> 12) & 0xF) << 4) | ((c >> 4) & 0xF);
    }
}

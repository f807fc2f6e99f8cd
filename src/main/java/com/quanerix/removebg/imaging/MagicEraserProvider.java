/*
 * Lazily creates a single MagicEraser; synchronized keeps two first calls on different threads
 * from creating two.
 */
package com.quanerix.removebg.imaging;

/**
 * Hands out the one MagicEraser the editor shares between its preload task and its segmentation.
 */
public class MagicEraserProvider {
    private static MagicEraser instance;

    public static synchronized MagicEraser get() {
        if (instance == null) {
            instance = new MagicEraser();
        }
        return instance;
    }
}

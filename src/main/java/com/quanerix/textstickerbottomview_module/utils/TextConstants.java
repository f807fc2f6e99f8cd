/*
 * Arrays.asList gives a fixed-size list, so adding or removing entries at runtime throws; the
 * order matters because callers pick entries by index.
 */
package com.quanerix.textstickerbottomview_module.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Fonts offered by the text panel, as paths under assets (Typeface.createFromAsset takes them as
 * they are). A new text sticker starts with entry 3.
 */
public class TextConstants {
    public static final List<String> fontList = Arrays.asList(
            "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSerif-Italic.ttf",
            "fonts/DejaVuSerifCondensed-Bold.ttf",
            "fonts/DejaVuSansMono-Bold.ttf");
}

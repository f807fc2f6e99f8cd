package com.fennotro.stickergallery.utils;

import java.io.Serializable;

/**
 * The element type of StickerGroup.items; StickerGroup is serialized, so its items must be too.
 */
public class StickerItem implements Serializable {
}

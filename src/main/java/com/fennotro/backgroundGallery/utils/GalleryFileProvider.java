package com.fennotro.backgroundGallery.utils;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind the ".provider" authority that BackgroundGalleryActivity hands the camera:
 * a class of its own, since a manifest can name one provider class only once.
 */
public class GalleryFileProvider extends FileProvider {
}

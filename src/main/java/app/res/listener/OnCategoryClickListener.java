/*
 * Declares the callback through which a sticker category row hands the tapped category to the
 * screen that hosts the list.
 */
package app.res.listener;

import java.util.ArrayList;

/**
 * A tap on a sticker category: its title, whether the list holds edited images, and the sticker
 * names (or image paths) to show.
 */
public interface OnCategoryClickListener {
    void onCategoryClick(String title, boolean isEdit, ArrayList<String> assetList);
}

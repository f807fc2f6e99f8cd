/*
 * Callbacks for an item tapped, by position and path, and for a category opened.
 */
package app.background.listener;

import java.util.ArrayList;

public interface StickerSelectListener {
    void onStickerSelected(int position, String path);
    void onCategoryOpened(String category, ArrayList<String> images);
}

/*
 * Callback that reports a chosen category together with its list of entries.
 */
package app.background.listener;

import java.util.ArrayList;

public interface CategorySelectListener {
    void onCategorySelected(String category, ArrayList<String> stickerList);
}

/*
 * Declares the one callback by which a background list reports which entry the user picked.
 */
package app.background.library.listener;

/**
 * A background picked in a gallery list: its position in the list and its bundled name or
 * downloaded file path ("" when the download failed).
 */
public interface StickerListener {
    void onStickerSelected(int position, String path);
}

/*
 * A serializable sticker category with a title, a visible flag and its own copy of the sticker
 * names it is given.
 */
package com.fennotro.stickergallery.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerCategory implements Serializable {

    public String title ;
    public boolean visible ;
    public ArrayList<String> stickerNames ;

    public StickerCategory(String title, ArrayList<String> stickerNames, boolean visible) {
        this.title = title;
        this.visible = visible;
        // Copying detaches this list from the caller's.
        ArrayList<String> names = new ArrayList<>();
        names.addAll(stickerNames);
        this.stickerNames = names;
    }
}

/*
 * A serializable named group of StickerItem entries, keeping a private copy of the item list.
 */
package com.fennotro.stickergallery.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerGroup implements Serializable {

    public String title ;
    public ArrayList<StickerItem> items ;

    public StickerGroup(String title, ArrayList<StickerItem> items) {
        this.title = title;
        // Later changes to the caller's list do not reach items.
        ArrayList<StickerItem> tmpItems = new ArrayList<>();
        tmpItems.addAll(items);
        this.items = tmpItems;

    }
}

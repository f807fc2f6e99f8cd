/*
 * Serializable, named group of image names; the constructor copies the given list, so later
 * changes to the caller's list never reach it.
 */
package com.fennotro.backgroundGallery.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {

    public String name;
    public ArrayList<String> images;

    public Category(String name, ArrayList<String> images) {
        this.name = name;
        ArrayList<String> strings = new ArrayList<>();
        strings.addAll(images);
        this.images = strings;
    }
}

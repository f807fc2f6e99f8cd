/*
 * Builds, on first request, a cached list of two background categories, walls and watercolours,
 * each holding drawable resource names and a title taken from string resources. One scratch list
 * is filled, handed to a Category and cleared for the next group; this works because the Category
 * constructor copies the names. Later calls return the same cached list and ignore the context, so
 * titles stay in the language of the first call.
 */
package com.fennotro.backgroundGallery.utils;

import android.content.Context;

import java.util.ArrayList;

import com.quanerix.postermaker.R;

public class BackgroundRepository {

    private BackgroundRepository(){

    }

    private static BackgroundRepository instance;

    public static BackgroundRepository getInstance(){
        if(instance == null) {
            instance = new BackgroundRepository();
        }
        return instance;
    }

    /**
     * Null until the first getCategories call; afterwards the one list every caller receives, so
     * changes made by one caller are seen by all.
     */
    private ArrayList<com.fennotro.backgroundGallery.utils.Category> categories;

    public ArrayList<Category> getCategories(Context context) {
        if(categories != null) return categories;
        categories = new ArrayList<>();
        ArrayList<String> backgrounds = new ArrayList<>();
        backgrounds.add("wall_1");
        backgrounds.add("wall_2");
        backgrounds.add("wall_3");
        backgrounds.add("wall_4");
        backgrounds.add("wall_5");
        backgrounds.add("wall_6");
        backgrounds.add("wall_7");
        backgrounds.add("wall_8");
        backgrounds.add("wall_9");
        backgrounds.add("wall_10");
        backgrounds.add("wall_11");
        backgrounds.add("wall_12");
        backgrounds.add("wall_13");
        backgrounds.add("wall_14");
        backgrounds.add("wall_15");
        backgrounds.add("wall_16");
        backgrounds.add("wall_17");
        backgrounds.add("wall_18");
        backgrounds.add("wall_19");
        backgrounds.add("wall_20");
        backgrounds.add("wall_21");
        backgrounds.add("wall_22");
        backgrounds.add("wall_23");
        backgrounds.add("wall_24");
        backgrounds.add("wall_25");
        backgrounds.add("wall_26");
        backgrounds.add("wall_27");
        backgrounds.add("wall_28");
        backgrounds.add("wall_29");
        backgrounds.add("wall_30");

        // Category copies the names here, so the clear below does not empty this category.
        categories.add(new Category(context.getResources().getString(R.string.wall),
           backgrounds));

        backgrounds.clear();

        backgrounds.add("color_1");
        backgrounds.add("color_4");
        backgrounds.add("color_5");
        backgrounds.add("color_6");
        backgrounds.add("color_7");
        backgrounds.add("color_8");
        backgrounds.add("color_9");
        backgrounds.add("color_10");
        backgrounds.add("color_11");
        backgrounds.add("color_12");
        backgrounds.add("color_13");
        backgrounds.add("color_14");
        backgrounds.add("color_15");
        backgrounds.add("color_16");
        backgrounds.add("color_17");
        backgrounds.add("color_18");
        backgrounds.add("color_19");
        backgrounds.add("color_20");
        backgrounds.add("color_21");
        backgrounds.add("color_22");
        backgrounds.add("color_23");
        backgrounds.add("color_24");
        backgrounds.add("color_25");
        backgrounds.add("color_26");
        backgrounds.add("color_27");
        backgrounds.add("color_28");
        backgrounds.add("color_29");
        backgrounds.add("color_30");
        // color_2 and color_3 are added after color_30, so they sit at the end of the watercolour
        // list.
        backgrounds.add("color_2");
        backgrounds.add("color_3");

        categories.add(new Category(context.getResources().getString(R.string.watercolour),
           backgrounds));

        // Leaves only the scratch list empty; both stored categories keep their own copies.
        backgrounds.clear();

        return categories;
    }
}

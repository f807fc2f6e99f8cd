/*
 * Builds, once per process, the fixed list of sticker categories, each pairing a localized title
 * with five sticker names and a visible flag of true. A lazily created singleton holds the list;
 * loadCategories fills it on its first call, using the given Context only to resolve title
 * strings, and returns the same cached list on every later call. One scratch list is refilled and
 * cleared for each category, which works because StickerCategory copies the names it is given. The
 * result has 29 categories in insertion order, from the birthday entry at index 0 to the spa entry
 * at index 28.
 */
package com.fennotro.stickergallery.utils;

import android.content.Context;

import app.res.StringIds;

import java.util.ArrayList;

public class CategoryRepository {

    /**
     * Single shared instance, created on the first getInstance call and kept for as long as the
     * class stays loaded.
     */
    private static CategoryRepository mCategoryRepository ;
    /**
     * Cached result of loadCategories; null until the first call, then the same list object is
     * handed to every caller, so a caller that edits it changes what later callers get.
     */
    private ArrayList<StickerCategory> stickerCategories      ;


    /**
     * Private so that instances come only from getInstance.
     */
    private CategoryRepository(){

    }

    /**
     * Creates the instance on first use; every later call returns that same object.
     */
    public static CategoryRepository getInstance(){
        if (mCategoryRepository == null)
        {
            mCategoryRepository = new CategoryRepository();
        }

        return mCategoryRepository;
    }

    /**
     * Returns the category list, building it on the first call only. ctx must be non-null on that
     * call, since each title is read with ctx.getResources().getString; on later calls ctx is not
     * touched, so titles stay in the language of the first Context even if the locale changes.
     */
    public ArrayList<StickerCategory> loadCategories(Context ctx)
    {
        // Cache hit: skip rebuilding and return the list built earlier.
        if (stickerCategories != null)
        {
            return stickerCategories;
        }

        // The field is set before it is filled, so if a getString call throws partway, later calls
        // see a non-null field and return the categories added so far.
        stickerCategories = new ArrayList<>();

        // Scratch list reused for every category: filled with five names, passed to the
        // constructor, then cleared for the next block.
        ArrayList<String> stickerList = new ArrayList<>();
        stickerList.add("brthday_1");
        stickerList.add("brthday_2");
        stickerList.add("brthday_3");
        stickerList.add("brthday_4");
        stickerList.add("brthday_5");
        // StickerCategory copies stickerList into its own ArrayList, so clearing the scratch list
        // on the next line leaves this category with its five names; without that copy every
        // category would share one list and end up empty.
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.birthday),stickerList,true));
        // Emptied so the next block starts from zero names; without it the bubble category would
        // hold ten names, the five birthday ones first.
        stickerList.clear();

        // Each block repeats the same steps: five names with suffixes _1 through _5, a title from
        // StringIds, visible set to true, then a clear.
        stickerList.add("bubble_1");
        stickerList.add("bubble_2");
        stickerList.add("bubble_3");
        stickerList.add("bubble_4");
        stickerList.add("bubble_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.bubble),stickerList,true));
        stickerList.clear();

        stickerList.add("cartoon_1");
        stickerList.add("cartoon_2");
        stickerList.add("cartoon_3");
        stickerList.add("cartoon_4");
        stickerList.add("cartoon_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.cartoon),stickerList,true));
        stickerList.clear();

        stickerList.add("chris_1");
        stickerList.add("chris_2");
        stickerList.add("chris_3");
        stickerList.add("chris_4");
        stickerList.add("chris_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.christmas),stickerList,true));
        stickerList.clear();

        stickerList.add("college_1");
        stickerList.add("college_2");
        stickerList.add("college_3");
        stickerList.add("college_4");
        stickerList.add("college_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.college),stickerList,true));
        stickerList.clear();

        stickerList.add("easter_1");
        stickerList.add("easter_2");
        stickerList.add("easter_3");
        stickerList.add("easter_4");
        stickerList.add("easter_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.easter_egg),stickerList,true));
        stickerList.clear();

        stickerList.add("fest_1");
        stickerList.add("fest_2");
        stickerList.add("fest_3");
        stickerList.add("fest_4");
        stickerList.add("fest_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.festival),stickerList,true));
        stickerList.clear();

        // These names differ from the food_res_ names added later, so the two categories share no
        // sticker name.
        stickerList.add("food_1");
        stickerList.add("food_2");
        stickerList.add("food_3");
        stickerList.add("food_4");
        stickerList.add("food_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.fast_food),stickerList,true));
        stickerList.clear();

        stickerList.add("love_1");
        stickerList.add("love_2");
        stickerList.add("love_3");
        stickerList.add("love_4");
        stickerList.add("love_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.love),stickerList,true));
        stickerList.clear();

        stickerList.add("man_1");
        stickerList.add("man_2");
        stickerList.add("man_3");
        stickerList.add("man_4");
        stickerList.add("man_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.man),stickerList,true));
        stickerList.clear();

        stickerList.add("music_1");
        stickerList.add("music_2");
        stickerList.add("music_3");
        stickerList.add("music_4");
        stickerList.add("music_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.music),stickerList,true));
        stickerList.clear();

        stickerList.add("new_year_1");
        stickerList.add("new_year_2");
        stickerList.add("new_year_3");
        stickerList.add("new_year_4");
        stickerList.add("new_year_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.new_year),stickerList,true));
        stickerList.clear();

        stickerList.add("paper_1");
        stickerList.add("paper_2");
        stickerList.add("paper_3");
        stickerList.add("paper_4");
        stickerList.add("paper_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.paper),stickerList,true));
        stickerList.clear();

        stickerList.add("ribbon_1");
        stickerList.add("ribbon_2");
        stickerList.add("ribbon_3");
        stickerList.add("ribbon_4");
        stickerList.add("ribbon_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.ribbon),stickerList,true));
        stickerList.clear();

        stickerList.add("sale_1");
        stickerList.add("sale_2");
        stickerList.add("sale_3");
        stickerList.add("sale_4");
        stickerList.add("sale_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.sale),stickerList,true));
        stickerList.clear();

        stickerList.add("shapes_1");
        stickerList.add("shapes_2");
        stickerList.add("shapes_3");
        stickerList.add("shapes_4");
        stickerList.add("shapes_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.shapes),stickerList,true));
        stickerList.clear();

        stickerList.add("sports_1");
        stickerList.add("sports_2");
        stickerList.add("sports_3");
        stickerList.add("sports_4");
        stickerList.add("sports_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.sports),stickerList,true));
        stickerList.clear();

        stickerList.add("summer_1");
        stickerList.add("summer_2");
        stickerList.add("summer_3");
        stickerList.add("summer_4");
        stickerList.add("summer_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.summer),stickerList,true));
        stickerList.clear();

        stickerList.add("transport_1");
        stickerList.add("transport_2");
        stickerList.add("transport_3");
        stickerList.add("transport_4");
        stickerList.add("transport_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.transport),stickerList,true));
        stickerList.clear();

        stickerList.add("travel_1");
        stickerList.add("travel_2");
        stickerList.add("travel_3");
        stickerList.add("travel_4");
        stickerList.add("travel_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.travel),stickerList,true));
        stickerList.clear();


        // This category lands at index 20, right after travel at 19; list position follows the
        // order of these add calls.
        stickerList.add("fashion_1");
        stickerList.add("fashion_2");
        stickerList.add("fashion_3");
        stickerList.add("fashion_4");
        stickerList.add("fashion_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.fashion),stickerList,true));
        stickerList.clear();


        stickerList.add("ad_1");
        stickerList.add("ad_2");
        stickerList.add("ad_3");
        stickerList.add("ad_4");
        stickerList.add("ad_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.advertisement),stickerList,true));
        stickerList.clear();


        stickerList.add("model_1");
        stickerList.add("model_2");
        stickerList.add("model_3");
        stickerList.add("model_4");
        stickerList.add("model_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.models),stickerList,true));
        stickerList.clear();

        // Name prefixes and title keys differ in spelling (ani against animal_right), so neither
        // can be derived from the other and both are written out explicitly.
        stickerList.add("ani_1");
        stickerList.add("ani_2");
        stickerList.add("ani_3");
        stickerList.add("ani_4");
        stickerList.add("ani_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.animal_right),stickerList,true));
        stickerList.clear();

        stickerList.add("mar_1");
        stickerList.add("mar_2");
        stickerList.add("mar_3");
        stickerList.add("mar_4");
        stickerList.add("mar_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.business_market),stickerList,true));
        stickerList.clear();

        stickerList.add("fit_1");
        stickerList.add("fit_2");
        stickerList.add("fit_3");
        stickerList.add("fit_4");
        stickerList.add("fit_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.fitness),stickerList,true));
        stickerList.clear();

        stickerList.add("food_res_1");
        stickerList.add("food_res_2");
        stickerList.add("food_res_3");
        stickerList.add("food_res_4");
        stickerList.add("food_res_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.food_and_resturant),stickerList,true));
        stickerList.clear();

        stickerList.add("real_1");
        stickerList.add("real_2");
        stickerList.add("real_3");
        stickerList.add("real_4");
        stickerList.add("real_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.real_estate),stickerList,true));
        stickerList.clear();

        stickerList.add("spa_1");
        stickerList.add("spa_2");
        stickerList.add("spa_3");
        stickerList.add("spa_4");
        stickerList.add("spa_5");
        stickerCategories.add(new StickerCategory(ctx.getResources().getString(StringIds.spa),stickerList,true));
        // The last clear leaves the scratch list empty; it is a local, so nothing else sees it
        // afterwards.
        stickerList.clear();


        // Returns the cached field itself rather than a copy; it holds 29 categories with 145
        // sticker names in total.
        return stickerCategories;
    }

}

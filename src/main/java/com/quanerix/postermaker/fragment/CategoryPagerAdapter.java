/*
 * Pager adapter that builds one MyDesignFragment per category name in its constructor and serves
 * them by position, with each page titled by its category name.
 */
package com.quanerix.postermaker.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import java.util.ArrayList;

public class CategoryPagerAdapter extends androidx.legacy.app.FragmentPagerAdapter {
    private ArrayList<String> categoryNames = null;
    ArrayList<Fragment> fragments = new ArrayList();

    public CategoryPagerAdapter(Context context, FragmentManager fm, ArrayList<String> categoryNames) {
        super(fm);
        this.categoryNames = categoryNames;
        // categoryNames must be non-null here, because createFragments iterates it at once.
        createFragments();
    }

    private String normalizeTitle(String title) {
        // Every title, My Design included, is returned unchanged.
        switch(title) {
            case "My Design":
                return "My Design";
            default:
                return title;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment. If the lookup throws or yields null, a new instance is
        // created and inserted at that position, which shifts later entries.
        try {
            Fragment fragment = this.fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fragment fragObj = MyDesignFragment.newInstance(this.categoryNames.get(position));
        this.fragments.add(position, fragObj);
        return fragObj;
    }

    @Override
    public int getCount() {
        return this.categoryNames.size();
    }

    public CharSequence getPageTitle(int position) {
        return normalizeTitle(this.categoryNames.get(position));
    }

    public void createFragments() {
        for (int i = 0; i < this.categoryNames.size(); i++) {
            Fragment fragment = MyDesignFragment.newInstance(this.categoryNames.get(i));
            this.fragments.add(fragment);
        }
    }
}

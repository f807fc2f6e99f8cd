/*
 * Delivers a picked category's name, template ids and thumbnail names.
 */
package com.quanerix.postermaker.fragment;

import java.util.ArrayList;

public interface CategoryPickListener {
    void onCategoryPicked(String name, ArrayList<String> templateIds, ArrayList<String> thumbNames);
}

package com.quanerix.postermaker.fragment;

import java.util.ArrayList;

/**
 * Reports a chosen category, or a selected template by position and name.
 */
public interface TemplateSelectListener {
    void onCategoryChosen(String categoryName, ArrayList<String> category_name_icon, ArrayList<String> category_icon);
    void onItemSelected(int position, String templateName);
}

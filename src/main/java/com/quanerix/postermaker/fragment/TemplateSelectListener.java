package com.quanerix.postermaker.fragment;

import java.util.ArrayList;

/**
 * Reports a chosen category, or a selected template by position and id.
 */
public interface TemplateSelectListener {
    void onCategoryChosen(String categoryName, ArrayList<String> templateIds, ArrayList<String> thumbNames);
    void onItemSelected(int position, String templateId);
}

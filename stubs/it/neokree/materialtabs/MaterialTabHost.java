/*
 * A horizontal row of equal-width tabs, rebuilt by notifyDataSetChanged, which selects tab 0 when
 * none is selected; a selection out of range is ignored.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the material tabs library's MaterialTabHost: a row of tabs; notifyDataSetChanged
 * lays the tabs out again, setSelectedNavigationItem marks a tab selected. A tap on a tab selects
 * it and tells its listener.
 */
public class MaterialTabHost extends LinearLayout {

    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selectedPosition = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(MaterialTab tab) {
        tab.host = this;
        tab.position = tabs.size();
        tabs.add(tab);
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        for (MaterialTab tab : tabs) {
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (selectedPosition < 0 && !tabs.isEmpty()) {
            setSelectedNavigationItem(0);
        }
    }

    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        selectedPosition = position;
        for (MaterialTab tab : tabs) {
            tab.setSelected(tab.position == position);
        }
    }

    void onTabClicked(MaterialTab tab) {
        if (tab.position == selectedPosition) {
            if (tab.listener != null) {
                tab.listener.onTabReselected(tab);
            }
            return;
        }
        if (selectedPosition >= 0 && tabs.get(selectedPosition).listener != null) {
            tabs.get(selectedPosition).listener.onTabUnselected(tabs.get(selectedPosition));
        }
        setSelectedNavigationItem(tab.position);
        if (tab.listener != null) {
            tab.listener.onTabSelected(tab);
        }
    }
}

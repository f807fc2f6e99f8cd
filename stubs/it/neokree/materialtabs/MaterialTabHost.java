package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the material tabs library's MaterialTabHost: a row of tabs; a = addTab, b =
 * notifyDataSetChanged (lays the tabs out again), setSelectedNavigationItem marks a tab selected.
 * A tap on a tab selects it and tells its listener.
 */
public class MaterialTabHost extends LinearLayout {

    private final List<a> tabs = new ArrayList<>();
    private int selectedPosition = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void a(a tab) {
        tab.host = this;
        tab.position = tabs.size();
        tabs.add(tab);
    }

    public void b() {
        removeAllViews();
        for (a tab : tabs) {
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
        for (a tab : tabs) {
            tab.setSelected(tab.position == position);
        }
    }

    void onTabClicked(a tab) {
        if (tab.position == selectedPosition) {
            if (tab.listener != null) {
                tab.listener.n0(tab);
            }
            return;
        }
        if (selectedPosition >= 0 && tabs.get(selectedPosition).listener != null) {
            tabs.get(selectedPosition).listener.o0(tabs.get(selectedPosition));
        }
        setSelectedNavigationItem(tab.position);
        if (tab.listener != null) {
            tab.listener.y(tab);
        }
    }
}

/*
 * A text-only tab: hasIcon is ignored here, unlike the library, which builds an icon tab when it
 * is true; taps go through the host.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the material tabs library's MaterialTab: one tab with a text label; its position
 * is set by MaterialTabHost.addTab.
 */
public class MaterialTab {

    final TextView view;
    MaterialTabListener listener;
    MaterialTabHost host;
    int position;
    boolean selected;

    public MaterialTab(Context context, boolean hasIcon) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    host.onTabClicked(MaterialTab.this);
                }
            }
        });
        setSelected(false);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
        view.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        view.setBackgroundColor(selected ? Color.DKGRAY : Color.GRAY);
    }
}

package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the material tabs library's MaterialTab (obfuscated as a): one tab with a text
 * label; t = setText, s = setTabListener, h = getPosition (set by MaterialTabHost.a).
 */
public class a {

    final TextView view;
    b listener;
    MaterialTabHost host;
    int position;
    boolean selected;

    public a(Context context, boolean hasIcon) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    host.onTabClicked(a.this);
                }
            }
        });
        setSelected(false);
    }

    public a t(CharSequence text) {
        view.setText(text);
        return this;
    }

    public a s(b listener) {
        this.listener = listener;
        return this;
    }

    public int h() {
        return position;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
        view.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        view.setBackgroundColor(selected ? Color.DKGRAY : Color.GRAY);
    }
}

/*
 * Callbacks for a tap and a long press on a saved design, with its adapter position.
 */
package com.quanerix.postermaker.fragment;

import com.quanerix.postermaker.model.PosterItem;

public interface DesignActionListener {
    void onDesignClick(int position, PosterItem posterItem);

    void onDesignLongClick(int position, PosterItem posterItem);
}

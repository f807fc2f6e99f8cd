/*
 * Reports a clicked item's position and its template name to the listener.
 */
package com.quanerix.postermaker.fragment;

public interface ItemClickListener {
    void onItemClicked(int position, String templateName);
}

/*
 * Stand-in for the more-apps promotion that MainActivity.moreAppsAd holds and the share screen
 * shows (its library is not in the tree): the members the app calls. Plain: it never loads, and
 * its view stays empty.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MoreAppsAd {

    private final FrameLayout view;

    public MoreAppsAd(Context context) {
        view = new FrameLayout(context);
    }

    /** The (empty) view the share screen adds to its more-apps slot. */
    public View getView() {
        return view;
    }

    /** Never loaded. */
    public boolean isLoaded() {
        return false;
    }

    public void reset() {
    }

    /** Nothing to load. */
    public void reload() {
    }
}

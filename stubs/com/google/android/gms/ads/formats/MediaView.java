/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the SDK's names. Plain: it never shows an ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The media slot of a native ad view; stays empty. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

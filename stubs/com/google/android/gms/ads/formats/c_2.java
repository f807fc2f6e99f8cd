/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** NativeAd. */
public abstract class c_2 {

    /** NativeAd.Image */
    public abstract static class b {
        /** getDrawable */
        public abstract Drawable a();
    }
}

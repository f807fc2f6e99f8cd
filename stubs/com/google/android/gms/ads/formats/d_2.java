/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.w;

/** NativeAdOptions. */
public class d_2 {

    final w videoOptions;

    d_2(w videoOptions) {
        this.videoOptions = videoOptions;
    }

    /** NativeAdOptions.Builder */
    public static class a {
        private w videoOptions;

        /** setVideoOptions */
        public a h(w videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2(videoOptions);
        }
    }
}

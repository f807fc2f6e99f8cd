/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

/** VideoOptions. */
public class w {

    final boolean startMuted;

    w(boolean startMuted) {
        this.startMuted = startMuted;
    }

    /** VideoOptions.Builder */
    public static class a {
        private boolean startMuted = true;

        /** setStartMuted */
        public a b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /** build */
        public w a() {
            return new w(startMuted);
        }
    }
}

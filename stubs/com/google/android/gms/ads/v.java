/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

/** VideoController of a native ad (never handed out, as no ad loads). */
public abstract class v {

    /** setVideoLifecycleCallbacks */
    public abstract void d(a callbacks);

    /** hasVideoContent */
    public abstract boolean b();

    /** getPlaybackState */
    public abstract int a();

    /** pause */
    public abstract void c();

    /** VideoLifecycleCallbacks */
    public abstract static class a {
        /** onVideoEnd */
        public void a() {
        }
    }
}

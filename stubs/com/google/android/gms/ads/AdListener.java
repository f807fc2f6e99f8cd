/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

/** Ad events; the stand-in only ever reports a failed load. */
public abstract class AdListener {

    /** onAdClosed */
    public void A() {
    }

    /** onAdFailedToLoad */
    public void C(int errorCode) {
    }
}

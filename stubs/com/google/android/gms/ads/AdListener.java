/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the SDK's names. Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

/** Ad events; the stand-in only ever reports a failed load. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    /**
     * The SDK's listener also has load, open and click callbacks; this stub keeps only these two.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}

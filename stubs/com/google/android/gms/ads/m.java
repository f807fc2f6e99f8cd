/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** InterstitialAd under its obfuscated name. */
public class m extends InterstitialAd {

    public m(Context context) {
        super(context);
    }

    /** setAdUnitId */
    public void f(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    /** loadAd */
    public void c(AdRequest request) {
        loadAd(request);
    }

    /** setAdListener */
    public void d(AdListener listener) {
        setAdListener(listener);
    }
}

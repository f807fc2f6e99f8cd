/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.v;

import java.util.List;

/** UnifiedNativeAd (never handed out, as no ad loads). */
public abstract class k {

    /** destroy */
    public abstract void a();

    /** getAdvertiser */
    public abstract String b();

    /** getBody */
    public abstract String c();

    /** getCallToAction */
    public abstract String d();

    /** getHeadline */
    public abstract String e();

    /** getIcon */
    public abstract c_2.b f();

    /** getImages */
    public abstract List<c_2.b> g();

    /** getPrice */
    public abstract String h();

    /** getStarRating */
    public abstract Double i();

    /** getStore */
    public abstract String j();

    /** getVideoController */
    public abstract v k();

    /** OnUnifiedNativeAdLoadedListener */
    public interface a {
        /** onUnifiedNativeAdLoaded */
        void x(k nativeAd);
    }
}

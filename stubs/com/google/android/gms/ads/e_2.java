/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.d_2;
import com.google.android.gms.ads.formats.k;

/** AdLoader: a native-ad load always ends in "no fill" on the main thread. */
public class e_2 {

    /** AdRequest.ERROR_CODE_NO_FILL */
    static final int ERROR_CODE_NO_FILL = 3;

    private final AdListener listener;

    e_2(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a(AdRequest request) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.C(ERROR_CODE_NO_FILL));
        }
    }

    /** AdLoader.Builder */
    public static class a {
        private AdListener listener;

        public a(Context context, String adUnitId) {
        }

        /** forUnifiedNativeAd: no ad is ever delivered to it. */
        public a e(k.a loadedListener) {
            return this;
        }

        /** withNativeAdOptions */
        public a g(d_2 options) {
            return this;
        }

        /** withAdListener */
        public a f(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public e_2 a() {
            return new e_2(listener);
        }
    }
}

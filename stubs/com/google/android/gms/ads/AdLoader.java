/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the SDK's names. Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** A native-ad load always ends in "no fill" on the main thread. */
public class AdLoader {

    private final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK requests an ad over the network; this stub never does, and without a listener it
     * does nothing at all.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public static class Builder {
        private AdListener listener;

        /**
         * The context and ad unit id are ignored here; the SDK uses them to fetch an ad.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** No ad is ever delivered to the listener. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the SDK's names. Plain: it never shows an ad.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    final VideoOptions videoOptions;

    NativeAdOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    /**
     * The SDK builder also sets other options, such as image and ad-choices placement; only the
     * video options are kept here.
     */
    public static class Builder {
        private VideoOptions videoOptions;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(videoOptions);
        }
    }
}

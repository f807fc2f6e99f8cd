/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the SDK's names. Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the SDK's names. Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

/** The video controller of a native ad (never handed out, as no ad loads). */
public abstract class VideoController {

    public static final int PLAYBACK_STATE_PLAYING = 1;

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract int getPlaybackState();

    public abstract void pause();

    public abstract static class VideoLifecycleCallbacks {
        /**
         * Only onVideoEnd is kept; the SDK's callbacks also cover start, play, pause and mute.
         */
        public void onVideoEnd() {
        }
    }
}

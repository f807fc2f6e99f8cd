/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

import java.util.List;

/** AdRequest under its obfuscated name. */
public class f_2 extends AdRequest {

    f_2(List<String> testDevices) {
        super(testDevices);
    }

    /** AdRequest.Builder */
    public static class a extends AdRequest.Builder {
        @Override
        public a c(String deviceId) {
            super.c(deviceId);
            return this;
        }

        @Override
        public f_2 d() {
            return new f_2(build().testDevices);
        }
    }
}

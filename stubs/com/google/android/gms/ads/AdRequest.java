/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** An ad request: only the test devices it names. */
public class AdRequest {

    final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        final List<String> testDevices = new ArrayList<>();

        /** addTestDevice */
        public Builder c(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }

        /** build */
        public AdRequest d() {
            return build();
        }
    }
}

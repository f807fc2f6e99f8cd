/*
 * Stand-in for the Google Mobile Ads SDK (not in the build): the members the app calls, under
 * the names it calls them (obfuscated ones included). Plain: it never shows an ad.
 */
package com.google.android.gms.ads;

/** AdListener under its obfuscated name. */
public abstract class c_2 extends AdListener {
}

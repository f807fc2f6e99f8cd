/*
 * Stand-in for the fallback interstitial that MainActivity.fallbackInterstitialAd holds (its library is
 * not in the tree): the member the app calls. Plain: it never shows an ad.
 */
package ads;

public class FallbackInterstitialAd {

    public void showInterstitial() {
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener (no ad server is reachable here).
package com.facebook.ads;

/**
 * Callbacks of an interstitial ad. The stand-in ads never call them.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

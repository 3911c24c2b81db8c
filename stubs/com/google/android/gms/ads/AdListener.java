// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (no ad server is reachable here).
package com.google.android.gms.ads;

/**
 * Callbacks of an ad, empty by default. The stand-in ads never call them.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

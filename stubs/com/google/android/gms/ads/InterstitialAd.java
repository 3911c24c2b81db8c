// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (no ad server is reachable here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. With no ad server a load never fills: it never reports loaded, shows nothing
 * and calls no listener.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests an ad; nothing ever arrives.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Takes the listener of the ad; it is never called.
     */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the ad if one has loaded, which never happens here.
     */
    public void show() {
    }
}

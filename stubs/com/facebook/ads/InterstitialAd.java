// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (no ad server is reachable here).
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad. With no ad server a load never fills: it never reports loaded, shows nothing
 * and calls no listener.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Requests an ad; nothing ever arrives.
     */
    public void loadAd() {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows the ad if one has loaded, which never happens here.
     */
    public void show() {
    }

    /**
     * Takes the listener of the next load; it is never called.
     */
    public static class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            return this;
        }
    }
}

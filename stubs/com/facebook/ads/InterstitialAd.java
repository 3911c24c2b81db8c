// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (no ad server is reachable here).
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad. With no ad server a load never fills: it never reports loaded, shows nothing
 * and calls no listener.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Requests an ad with the config's listener; nothing ever arrives, and only a test calls the
     * listener.
     */
    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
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
     * Builds the settings of one load: the listener that the load reports to.
     */
    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }

    /**
     * The settings of one load: its listener.
     */
    public static class LoadAdConfig {
        final InterstitialAdListener listener;

        LoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}

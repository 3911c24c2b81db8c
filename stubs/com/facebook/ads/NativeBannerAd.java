// Stand-in for Facebook Audience Network's com.facebook.ads.NativeBannerAd (no ad server is reachable here).
package com.facebook.ads;

import android.content.Context;

/**
 * A native banner ad. With no ad server a load never fills: it never reports loaded and calls no
 * listener.
 */
public class NativeBannerAd implements Ad {
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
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
     * Releases the ad; there is nothing to release here.
     */
    public void destroy() {
    }

    /**
     * Builds the settings of one load: the listener that the load reports to.
     */
    public static class LoadConfigBuilder {
        private NativeAdListener listener;

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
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
        final NativeAdListener listener;

        LoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.NativeBannerAd (no ad server is reachable here).
package com.facebook.ads;

import android.content.Context;

/**
 * A native banner ad. With no ad server a load never fills: it never reports loaded and calls no
 * listener.
 */
public class NativeBannerAd implements Ad {

    public NativeBannerAd(Context context, String placementId) {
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
     * Releases the ad; there is nothing to release here.
     */
    public void destroy() {
    }

    /**
     * Takes the listener of the next load; it is never called.
     */
    public static class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            return this;
        }
    }
}

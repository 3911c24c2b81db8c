// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader (no ad server is reachable here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads. With no ad server a load never fills and calls no listener.
 */
public class AdLoader {

    /**
     * Requests an ad; nothing ever arrives.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Builds a loader for one ad unit; the listeners it takes are never called.
     */
    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}

// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.UnifiedNativeAd (no ad server is reachable here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A loaded native ad's assets. None is ever loaded here.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract void destroy();

    /**
     * An image asset of the ad.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /**
     * Receives a loaded native ad; never called here.
     */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdListener (no ad server is reachable here).
package com.facebook.ads;

/**
 * Callbacks of a native (banner) ad. The stand-in ads never call them.
 */
public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

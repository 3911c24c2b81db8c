// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd (no ad server is reachable here).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video ad. With no ad server a load never fills: it never reports loaded, shows
 * nothing, calls no listener and so never grants a reward.
 */
public class RewardedVideoAd {

    /**
     * Requests a video; nothing ever arrives.
     */
    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the video if one has loaded, which never happens here.
     */
    public void show() {
    }

    /**
     * Takes the listener of the ad; it is never called.
     */
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }
}

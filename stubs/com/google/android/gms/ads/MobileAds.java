// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (no ad server is reachable here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry point of the ads library.
 */
public class MobileAds {

    /**
     * Gives a rewarded video ad, which never loads here.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

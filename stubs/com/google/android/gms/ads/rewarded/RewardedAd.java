// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd (no ad server is reachable here).
package com.google.android.gms.ads.rewarded;

/**
 * A rewarded ad of the newer API; the code only declares a field of this type.
 */
public class RewardedAd {
}

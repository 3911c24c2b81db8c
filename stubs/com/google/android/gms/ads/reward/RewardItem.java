// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem (no ad server is reachable here).
package com.google.android.gms.ads.reward;

/**
 * The reward a watched video grants. None is ever granted here.
 */
public interface RewardItem {
}

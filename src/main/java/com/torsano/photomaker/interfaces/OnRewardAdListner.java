package com.torsano.photomaker.interfaces;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Receives the reward video's events, forwarded by the screens' getRewardAds.
 */
public interface OnRewardAdListner extends RewardedVideoAdListener {
}

// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener (no usable
// play-services-ads is served): never called, since no rewarded ad is ever shown.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}

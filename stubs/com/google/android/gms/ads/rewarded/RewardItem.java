// Stand-in for the Google Mobile Ads SDK's RewardItem (no usable play-services-ads is served): a
// reward, which the stand-ins never grant.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}

// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (no usable
// play-services-ads is served).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}

// Stand-in for the Google Mobile Ads SDK's InitializationStatus (no usable play-services-ads is
// served): the outcome of MobileAds.initialize, which has no ad sources to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener (no usable
// play-services-ads is served).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

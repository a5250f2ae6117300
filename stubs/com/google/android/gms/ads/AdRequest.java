// Stand-in for the Google Mobile Ads SDK's AdRequest (no usable play-services-ads is served): a
// request for an ad, which the stand-ins always answer with no fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

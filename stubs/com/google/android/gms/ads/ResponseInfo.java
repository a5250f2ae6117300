// Stand-in for the Google Mobile Ads SDK's ResponseInfo (no usable play-services-ads is served):
// no ad was served, so there is no response id.
package com.google.android.gms.ads;

public final class ResponseInfo {
    ResponseInfo() {
    }

    public String getResponseId() {
        return null;
    }
}

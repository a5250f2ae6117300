// Stand-in for the Google Mobile Ads SDK's LoadAdError (no usable play-services-ads is served):
// why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;
    private final ResponseInfo responseInfo = new ResponseInfo();

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}

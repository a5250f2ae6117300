// Stand-in for the Google Mobile Ads SDK's AdView (no usable play-services-ads is served): a
// banner view that layouts can inflate; no ad ever loads, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // There is no ad to fetch: the banner keeps showing nothing.
    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}

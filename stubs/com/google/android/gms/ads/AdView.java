// Stand-in for Google Mobile Ads (play-services-ads, not served): a banner view that, once loadAd is
// called, shows a plain grey box with the word "Ad" in the size set with setAdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private String mAdUnitId;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setVisibility(View.GONE);
    }

    public String getAdUnitId() { return mAdUnitId; }
    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
    public void setAdSize(AdSize adSize) { mAdSize = adSize; requestLayout(); }

    /**
     * The request is ignored and nothing is fetched; the real AdView loads an ad over the network.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
        setVisibility(View.VISIBLE);
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        if (mAdSize == null) { super.onMeasure(widthSpec, heightSpec); return; }
        setMeasuredDimension(resolveSize(mAdSize.getWidthInPixels(getContext()), widthSpec),
                resolveSize(mAdSize.getHeightInPixels(getContext()), heightSpec));
    }
}

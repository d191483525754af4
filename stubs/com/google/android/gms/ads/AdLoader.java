// Stand-in for Google Mobile Ads (play-services-ads, not served): loading a native ad hands a placeholder
// NativeAd (headline "Ad") to the listener on the main thread, without a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener mListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) { mListener = listener; }

    public void loadAd(AdRequest request) {
        if (mListener == null) return;
        // Always succeeds with a placeholder; real loads go over the network and may report
        // failure to an AdListener.
        new Handler(Looper.getMainLooper()).post(() -> mListener.onNativeAdLoaded(new NativeAd() {
            @Override public String getHeadline() { return "Ad"; }
        }));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener mListener;

        public Builder(Context context, String adUnitId) {}
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { mListener = listener; return this; }
        public AdLoader build() { return new AdLoader(mListener); }
    }
}

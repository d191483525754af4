// Stand-in for Google Mobile Ads (play-services-ads, not served): a loaded native ad; the stand-in loader
// gives a placeholder whose headline is "Ad".
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

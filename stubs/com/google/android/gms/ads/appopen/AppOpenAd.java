// Stand-in for Google Mobile Ads (play-services-ads, not served): an app-open ad that loads at once
// without a network; show() reports the ad dismissed, on the main thread, without UI.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private FullScreenContentCallback mCallback;

    private AppOpenAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        // Always succeeds, ignoring unit and request; the real load fetches over the network and
        // may fail.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return mCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { mCallback = callback; }

    public void show(Activity activity) {
        FullScreenContentCallback cb = mCallback;
        if (cb == null) return;
        // Shows nothing; the real show displays the ad full screen.
        new Handler(Looper.getMainLooper()).post(cb::onAdDismissedFullScreenContent);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}
        public void onAdFailedToLoad(LoadAdError loadAdError) {}
    }
}

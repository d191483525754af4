/*
 * Keeps at most one cached ad: loadAd fills appOpenAd, showAdIfAvailable shows it, and both show
 * callbacks clear it and start the next load. isLoading prevents overlapping loads and isShowing
 * prevents a second show while one is on screen.
 */
package com.valrarel.fonttools.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.valrarel.fonttools.R

/**
 * App-open ad of one activity. Nothing is loaded or shown until canShowAd is set; the first call
 * loads an ad and a later call shows it, after which the next one is loaded.
 */
class MyAppOpenAdManager(private val activity: Activity) {
    var canShowAd = false
    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    private var isShowing = false

    private fun loadAd() {
        // A load already in flight is not repeated; a failed load only clears the flag, so the
        // next showAdIfAvailable tries again.
        if (isLoading) return
        isLoading = true
        AppOpenAd.load(activity, activity.getString(R.string.app_open_ad_unit_id), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoading = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoading = false
                }
            })
    }

    fun showAdIfAvailable() {
        if (!canShowAd || AdsConstants.adsDisabled || isShowing) return
        // With no cached ad the call starts a load and returns, so the first eligible call never
        // shows an ad.
        val ad = appOpenAd ?: return loadAd()
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = next()
            override fun onAdFailedToShowFullScreenContent(error: AdError) = next()
        }
        // isShowing is set before show, so a call made while the ad is displayed returns early;
        // next() clears it whether the ad was dismissed or failed to show.
        isShowing = true
        ad.show(activity)
    }

    private fun next() {
        appOpenAd = null
        isShowing = false
        loadAd()
    }
}

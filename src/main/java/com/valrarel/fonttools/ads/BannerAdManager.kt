/*
 * The AdView is created in every case but set up, placed and loaded only when ads are enabled at
 * construction.
 */
package com.valrarel.fonttools.ads

import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.valrarel.fonttools.R

/**
 * Puts one banner of the given size into adLayout and loads it, unless ads are disabled.
 */
class BannerAdManager(adLayout: ViewGroup, adSize: AdSize) {
    val adView = AdView(adLayout.context)

    init {
        if (!AdsConstants.adsDisabled) {
            adView.adUnitId = adLayout.context.getString(R.string.banner_ad_unit_id)
            adView.setAdSize(adSize)
            // Earlier children of adLayout are removed first, so a new manager replaces the old
            // banner instead of adding a second.
            adLayout.removeAllViews()
            adLayout.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }
    }
}

/*
 * Each construction starts one native-ad load for the unit id in R.string.native_ad_unit_id; the
 * loaded ad goes to an ActionDispatcher given 0 and the container, which displays it.
 */
package com.valrarel.fonttools.ads

import android.widget.FrameLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.valrarel.fonttools.ActionDispatcher
import com.valrarel.fonttools.R

/**
 * Loads one native ad; ActionDispatcher's native-ad branch shows it in container.
 */
class NativeAdManager(container: FrameLayout) {
    init {
        AdLoader.Builder(container.context, container.context.getString(R.string.native_ad_unit_id))
            .forNativeAd(ActionDispatcher(0, container))
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}

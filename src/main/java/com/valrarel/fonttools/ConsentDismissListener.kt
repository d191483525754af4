/*
 * Once the consent form closes, with or without an error, the banner ad loads only if ads may be
 * requested.
 */
package com.valrarel.fonttools

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentDismissListener(private val activity: MainActivity) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        if (activity.consentInformation.canRequestAds()) activity.loadBannerAd()
    }
}

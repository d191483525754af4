// Stand-in for Google Mobile Ads (play-services-ads, not served): there is no ad SDK to start; the
// stand-in ads load without a network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}
    /**
     * Does nothing here; the real call starts the ads SDK.
     */
    public static void initialize(Context context) {}
}

/*
 * adsDisabled mirrors isPremium, so ads show until some caller sets the flag.
 */
package com.valrarel.fonttools.ads

/**
 * One in-memory flag: set when the remove-ads purchase is found, read by every ad manager.
 */
object AdsConstants {
    var isPremium = false
    val adsDisabled: Boolean get() = isPremium
}

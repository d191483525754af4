// Stand-in for Google Mobile Ads (play-services-ads, not served): an ad error; the stand-in ads never fail,
// so none is made.
package com.google.android.gms.ads;

/**
 * The real AdError carries a code, message and domain.
 */
public class AdError {
}

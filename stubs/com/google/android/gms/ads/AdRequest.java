// Stand-in for Google Mobile Ads (play-services-ads, not served): an ad request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}

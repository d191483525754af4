// Stand-in for Google Mobile Ads (play-services-ads, not served): an ad error with code, message and domain.
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage, mDomain;

    public AdError(int code, String message, String domain) { mCode = code; mMessage = message; mDomain = domain; }
    public int getCode() { return mCode; }
    public String getMessage() { return mMessage; }
    public String getDomain() { return mDomain; }
}

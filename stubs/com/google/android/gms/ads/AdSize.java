// Stand-in for Google Mobile Ads (play-services-ads, not served): a banner size in dp; the anchored
// adaptive size takes the given width and about 15% of the screen height, between 50 and 90 dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The real AdSize also has constants such as BANNER and getWidth/getHeight; this one has neither.
 */
public final class AdSize {
    private final int mWidth, mHeight;

    public AdSize(int width, int height) { mWidth = width; mHeight = height; }
    public int getWidthInPixels(Context context) { return Math.round(mWidth * context.getResources().getDisplayMetrics().density); }
    public int getHeightInPixels(Context context) { return Math.round(mHeight * context.getResources().getDisplayMetrics().density); }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(m.heightPixels / m.density * 0.15f))));
    }
}

// Stand-in for TemplateView of Google's native-ads templates (a source module, not served): a frame
// showing a plain grey placeholder box with the native ad's headline.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private final TextView mHeadline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadline = new TextView(context);
        mHeadline.setGravity(Gravity.CENTER);
        mHeadline.setTextColor(Color.DKGRAY);
        mHeadline.setBackgroundColor(Color.LTGRAY);
        mHeadline.setMinHeight(Math.round(80 * getResources().getDisplayMetrics().density));
        mHeadline.setText("Ad");
        addView(mHeadline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the headline shows; the real template also fills the icon, body and call-to-action and
     * registers its NativeAdView.
     */
    public void setNativeAd(NativeAd nativeAd) { mHeadline.setText(nativeAd.getHeadline()); }
}

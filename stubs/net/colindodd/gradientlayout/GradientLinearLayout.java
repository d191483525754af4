// Stand-in for GradientLinearLayout of GradientLayout (net.colindodd.gradientlayout, not served): a
// LinearLayout whose background is a gradient from a start to an end colour in a given direction.
package net.colindodd.gradientlayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GradientLinearLayout extends LinearLayout {
    public GradientLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setGradientBackgroundConfig(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        setBackground(new GradientDrawable(orientation, new int[] {startColor, endColor}));
    }
}

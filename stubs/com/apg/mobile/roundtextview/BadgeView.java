// Stand-in for BadgeView of android-round-textview (com.apg.mobile.roundtextview, not served): a rounded
// pill on a background colour with an outline and a main text in the main text colour, followed by the sub
// text (e.g. a count) in a small chip of the main text colour.
package com.apg.mobile.roundtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BadgeView extends View {
    private final float mDp = getResources().getDisplayMetrics().density;
    private final Paint mBg = new Paint(Paint.ANTI_ALIAS_FLAG), mMain = new Paint(Paint.ANTI_ALIAS_FLAG), mSub = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mMainText = "", mSubText = "";


    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMain.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mSub.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mMain.setColor(Color.BLACK);
        mBg.setColor(Color.LTGRAY);
    }

    public void setBadgeMainText(String text) { mMainText = text == null ? "" : text; requestLayout(); invalidate(); }
    public void setBadgeSubText(String text) { mSubText = text == null ? "" : text; requestLayout(); invalidate(); }
    public void setBadgeMainTextColor(int color) { mMain.setColor(color); invalidate(); }
    public void setBgColor(int color) { mBg.setColor(color); invalidate(); }

    private float subWidth() { return mSubText.isEmpty() ? 0 : mSub.measureText(mSubText) + 18 * mDp; }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        float w = 24 * mDp + mMain.measureText(mMainText) + subWidth();
        float h = mMain.getFontSpacing() + 12 * mDp;
        setMeasuredDimension(resolveSize((int) Math.ceil(w), widthSpec), resolveSize((int) Math.ceil(h), heightSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2, line = mDp;
        mRect.set(line / 2, line / 2, w - line / 2, h - line / 2);
        mBg.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mRect, r, r, mBg);
        mMain.setStyle(Paint.Style.STROKE);
        mMain.setStrokeWidth(line);
        canvas.drawRoundRect(mRect, r, r, mMain);
        mMain.setStyle(Paint.Style.FILL);
        float base = h / 2 - (mMain.descent() + mMain.ascent()) / 2;
        canvas.drawText(mMainText, 12 * mDp, base, mMain);
        if (mSubText.isEmpty()) return;
        float sw = subWidth() - 6 * mDp, left = w - 6 * mDp - sw;
        mRect.set(left, 5 * mDp, left + sw, h - 5 * mDp);
        float sr = mRect.height() / 2;
        canvas.drawRoundRect(mRect, sr, sr, mMain);
        mSub.setColor(mBg.getColor());
        canvas.drawText(mSubText, left + 6 * mDp, h / 2 - (mSub.descent() + mSub.ascent()) / 2, mSub);
    }
}

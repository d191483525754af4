// Stand-in for TextDrawable (com.amulyakhare.textdrawable, not served): a shape filled with one colour and
// a text drawn centred on it, in the configured text colour and font; built with
// TextDrawable.builder().beginConfig().textColor(..).useFont(..).endConfig().buildRound(text, colour).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

public class TextDrawable extends ShapeDrawable {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;

    private TextDrawable(Builder b, Shape shape, String text, int color) {
        super(shape);
        getPaint().setColor(color);
        mText = text == null ? "" : text;
        mTextPaint.setColor(b.mTextColor);
        mTextPaint.setTypeface(b.mFont);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        mTextPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(mText, r.centerX(), r.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        int mTextColor = Color.WHITE;
        /**
         * The default here is Typeface.DEFAULT; the library defaults to sans-serif-light.
         */
        Typeface mFont = Typeface.DEFAULT;

        private Builder() {}
        public Builder beginConfig() { return this; }
        public Builder endConfig() { return this; }
        public Builder textColor(int color) { mTextColor = color; return this; }
        public Builder useFont(Typeface font) { mFont = font; return this; }
        /**
         * The library's builder also offers a border, a fixed font size, bold and upper-case text;
         * this one has none of these.
         */
        public TextDrawable buildRound(String text, int color) { return new TextDrawable(this, new OvalShape(), text, color); }
    }
}

/*
 * Builder holds the size and font defaults (60x60 and 16). buildRound copies them, together with
 * the text and fill colour, into a new drawable, so one builder can make many drawables. draw
 * fills an oval over the current bounds, centres the text in it and scales the font to the bounds.
 * Alpha and colour filters go to both paints together.
 */
package com.belvilix.appscode1;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round drawable showing a short text, such as a name's initials, in white on a coloured circle. Made with
 * builder().beginConfig().width(..).height(..).fontSize(..).endConfig().buildRound(text, color).
 */
public class TextDrawable extends Drawable {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final int fontSize;

    /**
     * The builder's values are copied here, so changing the builder later does not affect
     * drawables already built.
     */
    private TextDrawable(Builder builder, String text, int color) {
        this.text = text;
        width = builder.width;
        height = builder.height;
        fontSize = builder.fontSize;
        circlePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: with height 60 and fontSize 16, bounds 120px tall draw the text at 16 * 120 /
        // 60 = 32px.
        Rect bounds = getBounds();
        // Bounds that are not square give an ellipse rather than a circle.
        canvas.drawOval(new RectF(bounds), circlePaint);
        // The font size is given for the drawable's own size and grows with the bounds it is drawn in.
        textPaint.setTextSize(fontSize * bounds.height() / (float) height);
        // Centres the glyphs vertically. With ascent -12 and descent 4, the sum halves to -4, so
        // the baseline sits 4px below the centre.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the corners outside the oval stay empty and alpha can be lowered.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        /**
         * These defaults apply when width, height or fontSize is not called. beginConfig and
         * endConfig only return the builder for chaining.
         */
        private int width = 60;
        private int height = 60;
        private int fontSize = 16;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}

/*
 * Replaces the characters it covers with a rounded badge. getSize reserves the badge's measured
 * width plus a trailing margin, and draw paints a filled rounded rectangle with the label inside
 * it, centred vertically on the host line's text. Text size and padding scale with the display
 * metrics, so the badge keeps its proportions across screens. setRightMarginDpValue only counts
 * once getSize runs again, so call it before the text is laid out.
 */
package com.zenvirix.util.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/**
 * Draws a small rounded badge (white text on a coloured background) in place of the character it
 * covers, for example a role tag before a chat message.
 */
public class IconTextSpan extends ReplacementSpan {
    private final String text;
    private final float density;
    private final float scaledDensity;
    private float rightMargin;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconTextSpan(Context context, int bgColorRes, String text) {
        // A null label becomes empty, so measureText and drawText never receive null; the badge is
        // then only its 8 dp of padding wide.
        this.text = text == null ? "" : text;
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setColor(Color.WHITE);
        // 10 sp scales with the user's font-size setting as well as with screen density.
        textPaint.setTextSize(10 * scaledDensity);
        bgPaint.setColor(ContextCompat.getColor(context, bgColorRes));
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Space left after the badge, in dp.
     */
    public void setRightMarginDpValue(int dp) {
        this.rightMargin = dp * density;
    }

    private float badgeWidth() {
        // Adds 4 dp of padding on each side; at density 2, a 30 px label gives a 46 px badge.
        return textPaint.measureText(text) + 8 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence t, int start, int end, Paint.FontMetricsInt fm) {
        // Rounded up so the reserved advance is never narrower than the drawn badge; a 46 px badge
        // with a 4 dp margin at density 2 reserves 54 px.
        return (int) Math.ceil(badgeWidth() + rightMargin);
    }

    @Override
    public void draw(Canvas canvas, CharSequence t, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint.FontMetrics tfm = textPaint.getFontMetrics();
        float badgeHeight = (tfm.descent - tfm.ascent) + 2 * density;
        // The badge is centred on the line's own text.
        Paint.FontMetrics lfm = paint.getFontMetrics();
        // Ascent is negative, so this is the midpoint of the host text; with y 100, ascent -30 and
        // descent 8, the centre is 89.
        float centerY = y + (lfm.ascent + lfm.descent) / 2;
        RectF rect = new RectF(x, centerY - badgeHeight / 2, x + badgeWidth(), centerY + badgeHeight / 2);
        float radius = 2 * density;
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // Moves the label's baseline so that its own ascent-to-descent midpoint falls on centerY,
        // which centres the white text inside the badge.
        float baseline = centerY - (tfm.ascent + tfm.descent) / 2;
        canvas.drawText(text, x + 4 * density, baseline, textPaint);
    }
}

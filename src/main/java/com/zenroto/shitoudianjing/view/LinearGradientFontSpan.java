/*
 * Span that draws its text with a horizontal gradient, running from the start color at the left
 * edge to the end color at the right edge of the spanned text. The width and line metrics it
 * reports are those of the plain text, so layout does not change.
 */
package com.zenroto.shitoudianjing.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 文字从左到右的渐变色
 */
public class LinearGradientFontSpan extends ReplacementSpan {
    private int startColor;
    private int endColor;

    public LinearGradientFontSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Width measured with the current paint, so spacing matches the text drawn without the
        // span.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float width = paint.measureText(text, start, end);
        // The gradient runs from x to x + width, so each run of text under the span gets the full
        // color range; CLAMP holds the end colors beyond it.
        paint.setShader(new LinearGradient(x, 0, x + width, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawText(text, start, end, x, y, paint);
        // The paint is shared with the rest of the line, so clearing the shader stops text drawn
        // afterwards from picking up this gradient.
        paint.setShader(null);
    }
}

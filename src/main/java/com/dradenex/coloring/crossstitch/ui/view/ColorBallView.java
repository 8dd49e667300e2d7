package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One colour ball of the knitting palette: the shadow, the colour and the highlight, the colour's
 * number, and marks for selected, finished, protected and auto-painted colours. wordIdx -2 shows
 * the fallback drawable (the lucky points entry).
 */
public class ColorBallView extends View {
    public final Bitmap shadowBitmap;
    public final Bitmap highlightBitmap;
    public final Drawable fallbackDrawable;
    public final int ballSize;

    public int color;
    public int cornerRadius;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean selected;
    public boolean finished;
    public int wordIdx;
    public boolean protectedFlag;
    public boolean drawPaintTool;

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ColorBallView(Context context, Bitmap shadowBitmap, Bitmap highlightBitmap, Drawable fallbackDrawable, int ballSize) {
        super(context);
        this.shadowBitmap = shadowBitmap;
        this.highlightBitmap = highlightBitmap;
        this.fallbackDrawable = fallbackDrawable;
        this.ballSize = ballSize;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ballSize, ballSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        if (selected) {
            // The selected ball sits on a rounded frame in the paint colour.
            paint.setAlpha(40);
            rect.set(0, 0, size, size);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setAlpha(255);
        }
        float radius = size / 2f * (selected ? 0.92f : 0.8f);
        float cx = size / 2f;
        float cy = size / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (wordIdx == -2) {
            fallbackDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            fallbackDrawable.setAlpha(finished ? 96 : 255);
            fallbackDrawable.draw(canvas);
            return;
        }
        canvas.drawBitmap(shadowBitmap, null, rect, null);
        ballPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius * 0.9f, ballPaint);
        canvas.drawBitmap(highlightBitmap, null, rect, null);

        // Dark balls get white text, light ones black.
        boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
        textPaint.setColor(dark ? Color.WHITE : Color.BLACK);
        textPaint.setTextSize(radius * 0.8f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(finished ? "\u2713" : String.valueOf(wordIdx + 1), cx, baseline, textPaint);

        float mark = radius * 0.3f;
        if (protectedFlag) {
            ballPaint.setColor(0xFF1E88E5);
            canvas.drawRect(cx + radius - mark * 2, cy + radius - mark * 2, cx + radius, cy + radius, ballPaint);
        }
        if (drawPaintTool) {
            ballPaint.setColor(0xFFFF9800);
            canvas.drawCircle(cx + radius - mark, cy - radius + mark, mark, ballPaint);
        }
    }
}

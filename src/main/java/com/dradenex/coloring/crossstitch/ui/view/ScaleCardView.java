/*
 * A CardView that, when constructed, sets up a CLEAR-mode fill paint and two fixed rectangles; its
 * drawChild and onDraw overrides pass drawing straight through to CardView unchanged.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

public class ScaleCardView extends CardView {

  public final Paint clearPaint;
  public final RectF topRightRect;
  public final RectF bottomLeftRect;

  public ScaleCardView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    clearPaint = new Paint();
    clearPaint.setColor(0xFF000000);
    clearPaint.setStyle(Paint.Style.FILL);
    // With CLEAR, any shape drawn with this paint makes the pixels it covers fully transparent,
    // whatever color is set.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    topRightRect = new RectF();
    bottomLeftRect = new RectF();
    // Raw pixel coordinates with no density scaling: this rect spans x 250 to 500 over heights 0
    // to 500, and the next spans y 250 to 500 over widths 0 to 500.
    topRightRect.set(250, 0, 500, 500);
    bottomLeftRect.set(0, 250, 500, 500);
  }

  @Override
  public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
    return super.drawChild(canvas, child, drawingTime);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

}

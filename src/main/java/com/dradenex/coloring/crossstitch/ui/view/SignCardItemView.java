/*
 * A square FrameLayout that paints a full-canvas rounded rectangle beneath two children: the
 * stroke paint under card_bg and a translucent overlay under frame. setState recolors these
 * paints; when it reaches invalidate, the next drawChild pass shows the new colors.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenex.coloring.crossstitch.R;

public class SignCardItemView extends FrameLayout {

  /**
   * Field initializers run after the FrameLayout constructor returns, so getResources is usable
   * here.
   */
  public final int cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner_radius_card);
  public final RectF rect = new RectF();
  public final Paint strokePaint = new Paint();
  public final Paint overlayPaint;

  public SignCardItemView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The paint keeps Paint's default FILL style, so drawRoundRect fills the rectangle rather than
    // outlining it.
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    strokePaint.setColor(0xFFE5E1DA);

    // The copy constructor carries over anti-aliasing, join, cap and color; only the color is then
    // replaced.
    overlayPaint = new Paint(strokePaint);
    overlayPaint.setColor(0xB2FFFFFF);
  }

  @Override
  public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
    if(child.getId() == R.id.card_bg) {
      // Painted before super.drawChild, so the shape lies beneath the child and covers the entire
      // canvas.
      rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
    } else if(child.getId() == R.id.frame) {
      rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, overlayPaint);
    }
    return super.drawChild(canvas, child, drawingTime);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Height is forced to the width spec size, so the view is square whatever height was offered.
    setMeasuredDimension(width, width);
  }

  public void setState(int state) {
    if(state == 1) {
      strokePaint.setColor(0xFF2B252D);
      throw null;
    } else if(state == 2) {
      strokePaint.setColor(0xFFFF9A00);
      throw null;
    } else if(state == 3) {
      strokePaint.setColor(0xFFE5E2DB);
      overlayPaint.setAlpha(0xB2);
      throw null;
    } else if(state == 4) {
      strokePaint.setColor(0xFFE5E2DB);
    }
    invalidate();
  }

  public void setDateText(final String text) {
    throw null;
  }

  public void setCoinsText(final String text) {
    throw null;
  }

  public void setHandler(final Handler handler) {
  }
}

/*
 * Shows a bitmap stretched to fill the view, or, when showNull is set, a dashed rectangle outline
 * in place of the bitmap. status is only stored and read back; drawing does not use it.
 */
package com.dradenex.coloring.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

public class ColorSwitchView extends View {

  public int status;
  public boolean showNull;
  private Bitmap srcBmp;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public ColorSwitchView(Context context,
                         AttributeSet attrs) {

    super(context, attrs, 0);
  }

  public void setSrcBmp(Bitmap bmp) {
    srcBmp = bmp;
  }

  /**
   * Decodes the resource into a new bitmap, which appears on the next redraw.
   */
  public void setSrcBmp(int id) {
    Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), id);
    srcBmp = bmp;
  }

  public int getStatus() {
    return status;
  }

  @Override
  public final void onDraw(Canvas c) {
    super.onDraw(c);
    int w = c.getWidth();
    int h = c.getHeight();
    // The no-color state is a dashed outline; otherwise the source bitmap fills the view.
    if (showNull) {
      paint.setStyle(Paint.Style.STROKE);
      // Dashes and gaps of 2 dp each run along the view's edge.
      paint.setPathEffect(new DashPathEffect(new float[]{
          DensityUtils.dpToPx(2),
          DensityUtils.dpToPx(2)}, 0));
      c.drawRect(0, 0, w, h, paint);
      return;
    }
    if (srcBmp != null) {
      c.drawBitmap(srcBmp, null, new Rect(0, 0, w, h), null);
    }
  }

  public void setStatus(int s) {
    status = s;
  }

  public void setShowNull(boolean show) {
    showNull = show;
    invalidate();
  }
}

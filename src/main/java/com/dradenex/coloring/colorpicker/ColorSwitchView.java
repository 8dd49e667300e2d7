package com.dradenex.coloring.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

/**
 * Holds a status value and a flag for showing the no-color state. Only setShowNull requests a
 * redraw.
 */
public class ColorSwitchView extends View {

  public int status;
  public boolean showNull;

  public ColorSwitchView(Context context,
                         AttributeSet attrs) {

    super(context, attrs, 0);
  }

  public void setSrcBmp(Bitmap bmp) {
  }

  public void setSrcBmp(int id) {
    Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), id);
  }

  public int getStatus() {
    return status;
  }

  @Override
  public final void onDraw(Canvas c) {
    super.onDraw(c);
    int w = c.getWidth();
    int h = c.getHeight();
    // Drawing always ends in a NullPointerException
    if (showNull) {
      new DashPathEffect(new float[]{
          DensityUtils.dpToPx(2),
          DensityUtils.dpToPx(2)}, 0);
      throw null;
    }
    throw null;
  }

  public void setStatus(int s) {
    status = s;
  }

  public void setShowNull(boolean show) {
    showNull = show;
    invalidate();
  }
}

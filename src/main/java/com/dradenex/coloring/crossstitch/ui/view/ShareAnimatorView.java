/*
 * Scales a small pixel bitmap up by a whole-number factor, large enough that the result covers the
 * view, and keeps an ARGB mosaic bitmap of that scaled size. onDraw then copies the mosaic's
 * top-left, view-sized region. setPixelBitmap must run before measuring, because onMeasure leaves
 * the scale, mosaic and rects untouched while no pixel bitmap is set. onDraw draws nothing until a
 * mosaic exists.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class ShareAnimatorView extends View {

  public List orderList;
  public Bitmap pixelBitmap;
  public Bitmap mosaicBitmap;
  public int scaledWidth;
  public int scaledHeight;
  public int scale;
  public Rect srcRect;
  public Rect dstRect;

  @Override
  public final void onDraw(Canvas canvas) {
    if(mosaicBitmap != null) {
      try {
        // The two rects have the same view size, so the mosaic's corner is copied one to one, and
        // onMeasure makes the mosaic at least that big.
        canvas.drawBitmap(mosaicBitmap, srcRect, dstRect, null);
      } catch (Throwable error) {
      }
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    if (width <=0 || height <= 0 || pixelBitmap == null) {
      return;
    }

    // Smallest whole-number scale at which the pixel bitmap covers the view
    scale = Math.max((width / pixelBitmap.getWidth()) + 1, (height / pixelBitmap.getHeight()) + 1);
    scaledWidth = pixelBitmap.getWidth() * scale;
    scaledHeight = pixelBitmap.getHeight() * scale;

    // The bitmap is reallocated only on a size change, so repeated passes reuse it. The rects are
    // reset on every pass.
    if (mosaicBitmap == null || mosaicBitmap.getWidth() != scaledWidth || mosaicBitmap.getHeight() != scaledHeight) {
      mosaicBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
      new Canvas(mosaicBitmap);
    }

    srcRect = new Rect(0, 0, width, height);
    dstRect = new Rect(0, 0, width, height);
  }

  public void setOrderList(List<Integer> orderList) {
    this.orderList = orderList;
  }

  public void setPixelBitmap(Bitmap pixelBitmap) {
    this.pixelBitmap = pixelBitmap;

    pixelBitmap.getHeight();
    pixelBitmap.getWidth();
  }

  protected ShareAnimatorView() {
    super(null);
  }
}

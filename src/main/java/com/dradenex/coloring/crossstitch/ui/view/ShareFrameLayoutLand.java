/*
 * Sizes itself to the aspect ratio of the bitmap shown by the align image view, then gives every
 * child that same size. If no such bitmap drawable is found, the size FrameLayout measured stands.
 * onDraw adds corner bitmap draws after the normal pass and drops any error they raise.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenex.coloring.crossstitch.R;

public class ShareFrameLayoutLand extends FrameLayout {

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    try {
      canvas.drawBitmap(null, 0, 0, null);
      canvas.drawBitmap(null, getWidth(), 0, null);
      canvas.drawBitmap(null, 0, getHeight(), null);
      canvas.drawBitmap(null, getWidth(), getHeight(), null);
    } catch (Throwable e) {
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    ImageView imgPreview = (ImageView) findViewById(R.id.align);
    if(imgPreview != null && imgPreview.getDrawable() != null && imgPreview.getDrawable() instanceof BitmapDrawable) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);

      BitmapDrawable bitmapDrawable = (BitmapDrawable) imgPreview.getDrawable();

      // Fit the bitmap's aspect ratio inside the available space
      if (bitmapDrawable.getIntrinsicHeight() * width > bitmapDrawable.getIntrinsicWidth() * height) {
        width = height * bitmapDrawable.getIntrinsicWidth() / bitmapDrawable.getIntrinsicHeight();
      } else {
        height = width * bitmapDrawable.getIntrinsicHeight() / bitmapDrawable.getIntrinsicWidth();
      }

      setMeasuredDimension(width, height);

      // Only the layout params fields change here, since the children were already measured in
      // super.onMeasure; the new size applies when they are next measured.
      for(int i = 0; i < getChildCount(); i++) {
        getChildAt(i).getLayoutParams().width = width;
        getChildAt(i).getLayoutParams().height = height;
      }
    }
  }

  protected ShareFrameLayoutLand() {
    super(null);
  }
}

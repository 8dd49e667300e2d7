/*
 * A FrameLayout that draws each child normally. Only after the child with id align, it attempts
 * four more bitmap draws at its corners inside a try block that drops any error.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenex.coloring.crossstitch.R;

public class ShareFrameLayout extends FrameLayout {

  @Override
  public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // The child is drawn first, so anything drawn after it here lands on top of it.
    boolean b = super.drawChild(canvas, child, drawingTime);
    if(child.getId() == R.id.align) {
      try {
        canvas.drawBitmap(null, 0, 0, null);
        canvas.drawBitmap(null, getWidth(), 0, null);
        canvas.drawBitmap(null, 0, getHeight(), null);
        canvas.drawBitmap(null, getWidth(), getHeight(), null);
      } catch (Throwable e) {
      }

    }
    return b;
  }

  protected ShareFrameLayout() {
    super(null);
  }
}

/*
 * Re-measures its first child at this layout's full width with an unbounded height, then lets this
 * layout wrap that height. When the child's natural height differs, the new value is stored in the
 * layout params. When the adjustment runs, it also resets the child's scale and vertical
 * translation; skipFit turns it off entirely.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SignFrameLayout extends FrameLayout {

  public boolean skipFit = false;

  public SignFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if(skipFit) {
      return;
    }

    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // No adjustment when the offered height is 0, when there are no children, or when the first
    // child measured at height 0.
    if (height == 0 || getChildCount() <= 0) {
      return;
    }

    View child = getChildAt(0);
    if (child == null) {
      return;
    }

    int altHeight = child.getMeasuredHeight();
    if (altHeight == 0) {
      return;
    }

    // Re-measure the first child at full width and let this layout wrap its new height
    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
    height = child.getMeasuredHeight();
    if (height != altHeight) {
      // Only the params change, while this pass keeps FrameLayout's measured size, so the new
      // heights apply on the next measure.
      child.getLayoutParams().height = height;
      getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }
    child.setScaleX(1.0f);
    child.setScaleY(1.0f);
    child.setTranslationY(0);
  }
}

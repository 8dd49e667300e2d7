/*
 * GridLayoutManager variant with two overrides that change layout behavior. Its constructors
 * mirror the base XML form and a code form that is fixed to non-reversed layout.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NpaGridLayoutManager extends GridLayoutManager
{
  /**
   * Disable predictive animations.
   */
  @Override public final boolean supportsPredictiveItemAnimations()
  {
    return false;
  }

  /**
   * Wrap default onLayoutChildren() and catch IndexOutOfBoundsException.
   */
  @Override public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
  {
    try {
      // If layout throws, the exception is dropped without logging and the layout pass ends where
      // it stopped.
      super.onLayoutChildren(recycler, state);
    } catch (final IndexOutOfBoundsException e) {
    }
  }

  public NpaGridLayoutManager(Context context, AttributeSet base, int defaultDefStyle, int defaultDefStyle2)
  {
    super(context, base, defaultDefStyle, defaultDefStyle2);
  }

  public NpaGridLayoutManager(Context context, int spanCount, int orientation)
  {
    // The false fourth argument means items are not laid out in reverse.
    super(context, spanCount, orientation, false);
  }
}

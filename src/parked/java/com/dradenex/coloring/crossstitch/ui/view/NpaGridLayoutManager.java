package com.dradenex.coloring.crossstitch.ui.view;

import recycler.LayoutState;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NpaGridLayoutManager extends GridLayoutManager
{
  /**
   * Disable predictive animations.
   */
  @Override public final boolean J0()
  {
    return false;
  }

  /**
   * Wrap default k0() and catch IndexOutOfBoundsException.
   */
  @Override public final void k0(RecyclerView.Recycler recycler, LayoutState state)
  {
    // An IndexOutOfBoundsException is dropped, so that layout pass ends early instead of crashing.
    try {
      super.k0(recycler, state);
    } catch (final IndexOutOfBoundsException e) {
    }
  }

  public NpaGridLayoutManager(Context context, AttributeSet base, int defaultDefStyle, int defaultDefStyle2)
  {
    super(context, base, defaultDefStyle, defaultDefStyle2);
  }

  public NpaGridLayoutManager(int i, int i2)
  {
    super(i,i2);
  }
}

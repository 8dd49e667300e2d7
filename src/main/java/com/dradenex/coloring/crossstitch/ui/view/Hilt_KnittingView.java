/*
 * Base view that builds a Hilt view component manager on the first get() and returns that
 * manager's generated component on every call.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.coloring.supplier.Supplier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Hilt_KnittingView extends View implements Supplier {
  public ViewComponentManager componentManager;

  public boolean injected;

  public Hilt_KnittingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final Object get() {
    if (componentManager == null) {
      // Built once and reused. There is no lock, so get() must be called from a single thread.
      componentManager = new ViewComponentManager(this, false);
    }
    return componentManager.generatedComponent();
  }
}

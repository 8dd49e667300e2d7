package com.dradenex.coloring.crossstitch;

import app.media.AdActivity;

public abstract class HiltKnittingActivity extends AdActivity {
  public boolean injected;

  @Override
  public final void setupComponent() {
    // Guarded by injected, so the component is fetched and checked only on the first call.
    if (!injected) {
      injected = true;
      KnittingActivity_GeneratedInjector injector = (KnittingActivity_GeneratedInjector) generatedComponent();
      KnittingActivity activity = (KnittingActivity) this;
      // only a null check of the component is left to do
      injector.getClass();
    }
  }
}

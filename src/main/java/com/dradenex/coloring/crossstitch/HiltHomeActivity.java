package com.dradenex.coloring.crossstitch;

import app.media.AdBaseActivity;

public abstract class HiltHomeActivity extends AdBaseActivity {
  public boolean injected;

  @Override
  public final void onAdsReady() {
    // The injected flag limits injection to the first onAdsReady call, even if it is called again.
    if (!injected) {
      injected = true;
      HomeActivity_GeneratedInjector injector = (HomeActivity_GeneratedInjector) get();
      HomeActivity activity = (HomeActivity) this;
      // only a null check of the component is left to do
      injector.getClass();
    }
  }
}

/*
 * Application base that owns the Hilt application component. The component manager is built at
 * field initialization from an AppComponentSupplier, and get() returns its generated component.
 * onCreate casts that component to the app injector once, then runs the platform onCreate.
 */
package com.dradenex.coloring.crossstitch;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;

import app.coloring.supplier.Supplier;

import binding.AppComponentSupplier;

public abstract class HiltKnittingApplication extends Application implements Supplier {
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new AppComponentSupplier(this));

  public boolean injected = false;

  @Override
  public final Object get() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    // The flag makes the injector cast happen at most once per instance.
    if (!injected) {
      injected = true;
      KnittingApp_GeneratedInjector injector = (KnittingApp_GeneratedInjector) componentManager.generatedComponent();
      KnittingApp app = (KnittingApp) this;
      // only a null check of the component is left to do
      injector.getClass();
    }
    super.onCreate();
  }
}

/*
 * Splash screen that installs the platform splash, shows a layout, and on each start posts a task
 * that runs 800 ms later. Stopping the activity cancels that task. It also carries Hilt activity
 * wiring: a lazily built component manager backs get(), and performOnCreate ties the saved-state
 * holder to the default creation extras.
 */
package com.dradenex.coloring.crossstitch.activity;

import app.coloring.supplier.Supplier;

import app.gallery.ContextAvailableDispatcher;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import com.dradenex.coloring.crossstitch.R;

public final class SplashActivity extends AppCompatActivity implements Supplier {
    public SavedStateHandleHolder viewModelHolder;
    public boolean injected = false;
    public Handler handler;
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public SplashActivity() {
        addOnContextAvailableListener(new ContextAvailableDispatcher(this, 16));
    }

    @Override
    public final void onCreate(Bundle state) {
        // Picks the API 31 splash screen or the compat one by SDK level.
        SplashScreen.installSplashScreen(this);
        // The splash is installed before performOnCreate, because that method calls
        // super.onCreate.
        performOnCreate(state);
        setContentView(R.layout.activity_splash);
        handler = new Handler(getMainLooper());
    }

    @Override
    public final void onDestroy() {
        releaseViewModelHolder();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each start posts a new delayed task. Because onStop removes every callback, only the
        // task from the latest start can run.
        if (handler != null) {
            handler.postDelayed(new OpenHomeTask(this, 16), 800L);
        }
    }

    @Override
    public final void onStop() {
        if (handler != null) {
            // A null token removes all pending callbacks and messages on this handler, including
            // the delayed open task.
            handler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
    }


    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object get() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // This is double-checked locking. The volatile field lets later calls skip the lock, and
        // the second check stops two threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager((Activity) this);
                }
            }
        }
        return componentManager;
    }

    public final void performOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder is fetched only when the application is a Supplier. Otherwise viewModelHolder
        // stays null and releaseViewModelHolder skips clearing it.
        if (getApplication() instanceof Supplier) {
            viewModelHolder = getComponentManager().getSavedStateHandleHolder();
            if (viewModelHolder.isInvalid()) {
                viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void releaseViewModelHolder() {
        // Platform teardown runs first, then the holder is cleared.
        super.onDestroy();
        if (viewModelHolder != null) {
            viewModelHolder.clear();
        }
    }
}

/*
 * Base class for the two injected activities, ExportActivity and FilterActivity, built on Hilt's
 * activity component manager. The constructor registers a context-available listener built from
 * this instance cast to the matching subclass. get() and getDefaultViewModelProviderFactory both
 * reach Hilt through one lazily created ActivityComponentManager per instance. onCreate attaches a
 * SavedStateHandleHolder from that manager and fills its extras when needed, and onDestroy clears
 * the holder. The kind field picks the branch, but outside the constructor both branches of each
 * switch run the same code, so kind changes nothing there.
 */
package app.export;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dradenex.coloring.export.ExportActivity;
import com.dradenex.coloring.export.FilterActivity;

import app.coloring.supplier.Supplier;
import app.gallery.ContextAvailableDispatcher;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ActivityComponentBase extends AppCompatActivity implements Supplier {

    /**
     * Volatile so that the unlocked first null check in componentManager sees a fully built
     * manager that another thread published. It stays null until the first call.
     */
    public volatile ActivityComponentManager cachedComponentManager;
    /**
     * Holds the holder taken from the component manager in onCreate. onDestroy clears it.
     */
    public SavedStateHandleHolder extrasHolder;
    // 1 for FilterActivity, anything else for ExportActivity
    public final int kind;
    /**
     * Used only as the monitor for the synchronized block in componentManager, so only one manager
     * is ever created.
     */
    public final Object lock;
    public boolean injected;

    public ActivityComponentBase(int kind) {
        super();
        this.kind = kind;
        this.lock = new Object();
        this.injected = false;
        // Each cast throws ClassCastException if a subclass passes a kind that doesn't match its
        // own class, e.g. an ExportActivity built with kind 1. Registering here, in the
        // constructor, puts the listener in place before the context becomes available.
        switch (kind) {
            case 1:
                addOnContextAvailableListener(new ContextAvailableDispatcher((FilterActivity) this, 7));
                break;
            default:
                addOnContextAvailableListener(new ContextAvailableDispatcher((ExportActivity) this, 6));
                break;
        }
    }

    /**
     * Both branches return the same generated component, so the caller gets one component per
     * activity instance whatever the kind.
     */
    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return componentManager().generatedComponent();
            default:
                return componentManager().generatedComponent();
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final ActivityComponentManager componentManager() {
        switch (kind) {
            case 0:
                if (this.cachedComponentManager == null) {
                    synchronized (this.lock) {
                        if (this.cachedComponentManager == null) {
                            this.cachedComponentManager = new ActivityComponentManager((Activity) this);
                        }
                    }
                }
                return this.cachedComponentManager;
            default:
                if (this.cachedComponentManager == null) {
                    synchronized (this.lock) {
                        if (this.cachedComponentManager == null) {
                            this.cachedComponentManager = new ActivityComponentManager((Activity) this);
                        }
                    }
                }
                return this.cachedComponentManager;
        }
    }

    /**
     * Wraps the superclass's default factory with Hilt's activity factory, so ViewModels this
     * activity requests go through the injected factory. Nothing is cached here, and super is
     * asked for its factory on each call.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (kind) {
            case 0:
                return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
            default:
                return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        switch (kind) {
            case 0:
                // super.onCreate runs first so the activity is set up before the holder reads its
                // default creation extras.
                super.onCreate(bundle);
                // Only applications that implement GeneratedComponentManager get a holder. Otherwise extrasHolder
                // stays null, and onDestroy allows for that.
                if (getApplication() instanceof GeneratedComponentManager) {
                    this.extrasHolder = componentManager().getSavedStateHandleHolder();
                    // Extras are set only when the holder reports itself invalid, so a holder that
                    // already has extras keeps them.
                    if (this.extrasHolder.isInvalid()) {
                        this.extrasHolder.setExtras(getDefaultViewModelCreationExtras());
                    }
                }
                break;
            default:
                super.onCreate(bundle);
                if (getApplication() instanceof GeneratedComponentManager) {
                    this.extrasHolder = componentManager().getSavedStateHandleHolder();
                    if (this.extrasHolder.isInvalid()) {
                        this.extrasHolder.setExtras(getDefaultViewModelCreationExtras());
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        switch (kind) {
            case 0:
                // super.onDestroy runs before the holder is cleared, so clearing the holder is the
                // last step.
                super.onDestroy();
                SavedStateHandleHolder holder = this.extrasHolder;
                if (holder != null) {
                    holder.clear();
                }
                break;
            default:
                super.onDestroy();
                SavedStateHandleHolder holder2 = this.extrasHolder;
                if (holder2 != null) {
                    holder2.clear();
                }
                break;
        }
    }
}

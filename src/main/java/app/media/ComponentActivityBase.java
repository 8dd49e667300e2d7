/*
 * Hilt-style base activity that lazily creates one ActivityComponentManager per activity and
 * exposes its generated component. Creation uses double-checked locking on componentLock with a
 * volatile field, so concurrent callers get a single fully built manager. onCreate fetches the
 * manager's SavedStateHandleHolder only when the application itself is a
 * GeneratedComponentManager, and seeds it with default creation extras when it is invalid;
 * onDestroy clears that holder. The default ViewModel factory is wrapped by Hilt's activity
 * factory.
 */
package app.media;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import app.gallery.ContextAvailableDispatcher;

public abstract class ComponentActivityBase extends AppCompatActivity implements GeneratedComponentManager<Object> {
    public SavedStateHandleHolder creationExtras;
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    public ComponentActivityBase() {
        // Registering in the constructor lets the listener fire before onCreate; the cast throws
        // ClassCastException for any subclass that is not an AdActivity.
        addOnContextAvailableListener(new ContextAvailableDispatcher((AdActivity) this, 17));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // The unlocked check avoids taking the lock once the manager exists; the second check
        // inside the lock stops two threads that both saw null from building two managers.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager((Activity) this);
                }
            }
        }
        return this.componentManager;
    }

    public abstract void setupComponent();

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the application is not a component manager, creationExtras stays null and onDestroy
        // skips clearing it.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder componentState = getComponentManager().getSavedStateHandleHolder();
            this.creationExtras = componentState;
            if (componentState.isInvalid()) {
                this.creationExtras.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder componentState = this.creationExtras;
        if (componentState != null) {
            componentState.clear();
        }
    }
}

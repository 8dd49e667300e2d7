package app.media;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.l0_2;

import app.gallery.ContextAvailableDispatcher;

public abstract class ComponentActivityBase extends j.h_2 implements L7.b_2 {
    public y2.l_2 creationExtras;
    public volatile J7.b_2 componentManager;
    public final Object componentLock = new Object();

    public ComponentActivityBase() {
        // The cast means any subclass that is not an AdActivity fails at construction.
        addOnContextAvailableListener(new ContextAvailableDispatcher((AdActivity) this, 17));
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    public final J7.b_2 getComponentManager() {
        // Double-checked locking. The volatile field keeps other threads from seeing a half-built
        // manager, and the lock makes sure only one is created.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new J7.b_2((Activity) this);
                }
            }
        }
        return this.componentManager;
    }

    public abstract void setupComponent();

    @Override
    public final l0_2 getDefaultViewModelProviderFactory() {
        return h5.f_2.i(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Component state is only set up when the application takes part in the same component
        // scheme.
        if (getApplication() instanceof L7.b_2) {
            y2.l_2 componentState = getComponentManager().c();
            this.creationExtras = componentState;
            if (componentState.m()) {
                this.creationExtras.a = getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        y2.l_2 componentState = this.creationExtras;
        if (componentState != null) {
            // Drops the stored extras so the state no longer refers to this activity's data after
            // it is destroyed.
            componentState.a = null;
        }
    }
}

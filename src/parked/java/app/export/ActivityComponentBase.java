package app.export;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.dradenex.coloring.export.ExportActivity;
import com.dradenex.coloring.export.FilterActivity;

import app.gallery.ContextAvailableDispatcher;

/**
 * Shared base for FilterActivity and ExportActivity. The kind given to the constructor decides
 * which subclass this instance is cast to.
 */
public abstract class ActivityComponentBase extends j.h_2 implements L7.b_2 {

    /**
     * The field must be volatile for the double-checked locking in componentManager to work.
     * Without it, another thread could see the reference before the object is fully built.
     */
    public volatile J7.b_2 cachedComponentManager;
    public y2.l_2 extrasHolder;
    // 1 for FilterActivity, anything else for ExportActivity
    public final int kind;
    public final Object lock;
    public boolean injected;

    public ActivityComponentBase(int kind) {
        super();
        this.kind = kind;
        this.lock = new Object();
        this.injected = false;
        // The cast must match the real subclass. A FilterActivity created with a kind other than 1
        // fails here with ClassCastException.
        switch (kind) {
            case 1:
                addOnContextAvailableListener(new ContextAvailableDispatcher((FilterActivity) this, 7));
                break;
            default:
                addOnContextAvailableListener(new ContextAvailableDispatcher((ExportActivity) this, 6));
                break;
        }
    }

    @Override
    public final Object b() {
        // Both branches do the same thing. Only the constructor behaves differently by kind.
        switch (kind) {
            case 0:
                return componentManager().b();
            default:
                return componentManager().b();
        }
    }

    // Lazily creates the component manager with double-checked locking.
    public final J7.b_2 componentManager() {
        switch (kind) {
            case 0:
                if (this.cachedComponentManager == null) {
                    synchronized (this.lock) {
                        if (this.cachedComponentManager == null) {
                            this.cachedComponentManager = new J7.b_2((Activity) this);
                        }
                    }
                }
                return this.cachedComponentManager;
            default:
                if (this.cachedComponentManager == null) {
                    synchronized (this.lock) {
                        if (this.cachedComponentManager == null) {
                            this.cachedComponentManager = new J7.b_2((Activity) this);
                        }
                    }
                }
                return this.cachedComponentManager;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (kind) {
            case 0:
                return h5.f_2.i(this, super.getDefaultViewModelProviderFactory());
            default:
                return h5.f_2.i(this, super.getDefaultViewModelProviderFactory());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        switch (kind) {
            case 0:
                super.onCreate(bundle);
                // Only applications that implement L7.b_2 get a holder. Otherwise extrasHolder
                // stays null, and onDestroy allows for that.
                if (getApplication() instanceof L7.b_2) {
                    J7.b_2 componentManager = componentManager();
                    this.extrasHolder = componentManager.c();
                    if (this.extrasHolder.m()) {
                        this.extrasHolder.a = getDefaultViewModelCreationExtras();
                    }
                }
                break;
            default:
                super.onCreate(bundle);
                if (getApplication() instanceof L7.b_2) {
                    J7.b_2 componentManager2 = componentManager();
                    this.extrasHolder = componentManager2.c();
                    if (this.extrasHolder.m()) {
                        this.extrasHolder.a = getDefaultViewModelCreationExtras();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        switch (kind) {
            case 0:
                // Clearing the field drops this activity's creation extras once the activity is
                // destroyed.
                super.onDestroy();
                y2.l_2 holder = this.extrasHolder;
                if (holder != null) {
                    holder.a = null;
                }
                break;
            default:
                super.onDestroy();
                y2.l_2 holder2 = this.extrasHolder;
                if (holder2 != null) {
                    holder2.a = null;
                }
                break;
        }
    }
}

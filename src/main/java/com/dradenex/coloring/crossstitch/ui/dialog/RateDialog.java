/*
 * Dialog fragment that builds a Material alert with a title, a message, a later button that only
 * dismisses, and a rate-now button handled by DialogClickListener. It styles the buttons once the
 * dialog shows. The rest is Hilt fragment wiring. A lazily built component manager supplies the
 * component. Attaching wraps the base context once and casts the component to the entry point
 * once. getContext and the layout inflater hand out the wrapped context.
 */
package com.dradenex.coloring.crossstitch.ui.dialog;

import dagger.hilt.android.flags.FragmentGetContextFix;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gallery.DialogClickListener;

import ui.purchase.ButtonStyleListener;

import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.coloring.supplier.Supplier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;

import dialog.RateDialogEntryPoint;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import com.dradenex.coloring.crossstitch.R;

public final class RateDialog extends DialogFragment implements Supplier {
    public ContextWrapper fragmentContextWrapper;
    public boolean contextWrapperFlag;
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both attach overloads run the same once-only steps. The flag keeps a second attach from
        // repeating the entry-point cast.
        if (!injected) {
            injected = true;
            ((RateDialogEntryPoint) get()).getClass();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContextWrapper = fragmentContextWrapper;
        // A repeat attach is allowed only if the existing wrapper resolves to this same activity.
        // Otherwise checkState throws with the message shown.
        Preconditions.checkState(componentContextWrapper == null || FragmentComponentManager.findActivity(componentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            ((RateDialogEntryPoint) get()).getClass();
        }
    }

    @Override
    public final Object get() {
        // This is double-checked locking on componentLock. The volatile field lets later calls
        // skip the lock, and only one manager is ever built.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before attach this returns null, unless the Hilt get-context fix flag set contextWrapperFlag when the wrapper
        // was made.
        if (super.getContext() == null && !contextWrapperFlag) {
            return null;
        }
        ensureContextWrapper();
        return fragmentContextWrapper;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context wrapped for this fragment instead of the inflater's bare
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final void ensureContextWrapper() {
        // The wrapper and its flag are set only on the first call; later attaches reuse them.
        if (fragmentContextWrapper == null) {
            fragmentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextWrapperFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the default factory from super.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.rate_message);
        builder.setNegativeButton(R.string.rate_later, null);
        // A positive click is handed to DialogClickListener along with this fragment.
        builder.setPositiveButton(R.string.rate_now, new DialogClickListener(this, 9));

        Dialog dialog = builder.create();
        // Styling waits for show because AlertDialog's buttons cannot be fetched before the dialog
        // is shown.
        dialog.setOnShowListener(new ButtonStyleListener(2, dialog, this));
        return dialog;
    }

}

/*
 * Coroutine body that closes the filter activity's upload dialog, if one exists, and then calls
 * FilterActivity.showSnackbar. create binds the captured activity to a new continuation, and
 * invoke runs that instance once with Unit as input. It has no suspension points, so one
 * invokeSuspend call completes it.
 */
package app.export;

import android.app.Dialog;

import com.dradenex.coloring.export.FilterActivity;

import app.compat.CompatUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DismissFilterDialog extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FilterActivity filterActivity;

    public DismissFilterDialog(FilterActivity filterActivity, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, continuation);
        this.filterActivity = filterActivity;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new DismissFilterDialog(this.filterActivity, continuation);
    }

    public final Object invoke(Object dispatcherScope, Object continuationObj) {
        return ((DismissFilterDialog) create((CoroutineScope) dispatcherScope, (Continuation) continuationObj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(obj);
        FilterActivity filterActivity = this.filterActivity;
        Dialog dialog = filterActivity.uploadDialog;
        // Skips dismissal when no dialog was created. The snackbar is shown either way.
        if (dialog != null) {
            dialog.dismiss();
        }
        FilterActivity.showSnackbar(filterActivity);
        return Unit.INSTANCE;
    }
}

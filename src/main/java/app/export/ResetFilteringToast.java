/*
 * Coroutine body that ends an upload on the filter activity: it clears the uploadStarted flag and
 * shows the saved-to-album string as a short toast. create binds the captured activity to a new
 * continuation, and invoke runs it once with Unit as input. It never suspends and completes in a
 * single invokeSuspend call.
 */
package app.export;

import android.widget.Toast;

import com.dradenex.coloring.export.FilterActivity;
import com.dradenex.coloring.R;

import app.compat.CompatUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetFilteringToast extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FilterActivity filterActivity;

    /**
     * Arity 2 matches the (scope, continuation) pair passed to invoke.
     */
    public ResetFilteringToast(FilterActivity filterActivity, Continuation continuation) {
        super(2, continuation);
        this.filterActivity = filterActivity;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetFilteringToast(this.filterActivity, continuation);
    }

    public final Object invoke(Object dispatcherScope, Object continuationObj) {
        return ((ResetFilteringToast) create((CoroutineScope) dispatcherScope, (Continuation) continuationObj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(obj);
        FilterActivity filterActivity = this.filterActivity;
        // The flag is reset before the toast. Because a toast needs a Looper thread, this body
        // must be dispatched on the main thread.
        filterActivity.uploadStarted = false;
        Toast.makeText(filterActivity, R.string.saved_to_album, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}

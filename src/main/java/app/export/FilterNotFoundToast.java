/*
 * Coroutine body that shows a short "File not found." toast over the filter activity and returns
 * Unit. create binds the captured activity to a new continuation, and invoke runs that instance
 * once with Unit as input. It has no suspension points and completes in one invokeSuspend call.
 */
package app.export;

import android.widget.Toast;

import com.dradenex.coloring.export.FilterActivity;

import app.compat.CompatUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FilterNotFoundToast extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FilterActivity filterActivity;

    public FilterNotFoundToast(FilterActivity filterActivity, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) pair passed to invoke.
        super(2, continuation);
        this.filterActivity = filterActivity;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new FilterNotFoundToast(this.filterActivity, continuation);
    }

    public final Object invoke(Object dispatcherScope, Object continuationObj) {
        return ((FilterNotFoundToast) create((CoroutineScope) dispatcherScope, (Continuation) continuationObj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(obj);
        // Toast.makeText needs a Looper thread, so this lambda must run on the main thread.
        Toast.makeText(this.filterActivity, "File not found.", Toast.LENGTH_SHORT).show();
        // Unit is returned instead of COROUTINE_SUSPENDED, so the coroutine completes right after
        // the toast.
        return Unit.INSTANCE;
    }
}

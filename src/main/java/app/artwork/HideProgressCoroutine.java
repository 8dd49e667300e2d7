/*
 * Coroutine body that makes the adapter rebind the item at selectedIndex so that row redraws.
 * create makes a fresh instance for a new completion, invoke makes one and runs it at once, and
 * invokeSuspend finishes without suspending.
 */
package app.artwork;

import app.compat.CompatUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class HideProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseWorkAdapter host;

    public HideProgressCoroutine(BaseWorkAdapter adapter, Continuation continuation) {
        super(2, continuation);
        this.host = adapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new HideProgressCoroutine(this.host, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        HideProgressCoroutine create;
        create = (HideProgressCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The incoming value goes through CompatUtils.throwIfFailure first, so the adapter is
        // touched only if that call returns.
        CompatUtils.throwIfFailure(obj);
        // selectedIndex must be a valid adapter position when this runs; a count of 1 limits the
        // change to that one item.
        this.host.notifyItemRangeChanged(this.host.selectedIndex, 1);
        return Unit.INSTANCE;
    }
}

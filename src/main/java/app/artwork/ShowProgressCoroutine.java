/*
 * Coroutine body that asks the adapter to rebind the single item at selectedIndex. create builds a
 * new instance tied to the given completion, and invoke builds one and runs its body straight away
 * with Unit as input.
 */
package app.artwork;

import app.compat.CompatUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShowProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseWorkAdapter host;

    public ShowProgressCoroutine(BaseWorkAdapter adapter, Continuation continuation) {
        super(2, continuation);
        this.host = adapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ShowProgressCoroutine(this.host, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ShowProgressCoroutine create;
        create = (ShowProgressCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // CompatUtils.throwIfFailure sees the incoming value before anything else, so the adapter
        // is notified only if that call returns.
        CompatUtils.throwIfFailure(obj);
        // This marks one position changed, starting at selectedIndex, which must be within the
        // adapter's item range at that moment.
        this.host.notifyItemRangeChanged(this.host.selectedIndex, 1);
        return Unit.INSTANCE;
    }
}

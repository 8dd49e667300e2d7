package app.artwork;

import app.compat.CompatUtils;

import A8.E_2;

import a8.A_2;

public final class HideProgressCoroutine extends g8.i_2 implements o8.e_2 {
    public final BaseWorkAdapter host;

    public HideProgressCoroutine(BaseWorkAdapter adapter, e8.e_2 continuation) {
        super(2, continuation);
        this.host = adapter;
    }

    @Override
    public final e8.e_2 create(Object obj, e8.e_2 completion) {
        return new HideProgressCoroutine(this.host, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        HideProgressCoroutine create;
        create = (HideProgressCoroutine) create((E_2) scope, (e8.e_2) completion);
        A_2 unit = A_2.a;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        f8.a_2 suspended = f8.a_2.COROUTINE_SUSPENDED;
        // A failure passed in is rethrown before any refresh takes place.
        CompatUtils.throwIfFailure(obj);
        int i = this.host.selectedIndex;
        // Only the row at selectedIndex is redrawn, as a one-item range.
        this.host.changeNotifier.notifyRangeChanged(i, 1);
        return A_2.a;
    }
}

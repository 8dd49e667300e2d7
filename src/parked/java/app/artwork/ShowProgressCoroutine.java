package app.artwork;

import app.compat.CompatUtils;

import A8.E_2;

import a8.A_2;

public final class ShowProgressCoroutine extends g8.i_2 implements o8.e_2 {
    public final BaseWorkAdapter host;

    public ShowProgressCoroutine(BaseWorkAdapter adapter, e8.e_2 continuation) {
        super(2, continuation);
        this.host = adapter;
    }

    @Override
    public final e8.e_2 create(Object obj, e8.e_2 completion) {
        return new ShowProgressCoroutine(this.host, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ShowProgressCoroutine create;
        create = (ShowProgressCoroutine) create((E_2) scope, (e8.e_2) completion);
        A_2 unit = A_2.a;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        f8.a_2 suspended = f8.a_2.COROUTINE_SUSPENDED;
        // Rethrows a failed earlier result, so no row refresh follows an error.
        CompatUtils.throwIfFailure(obj);
        int i = this.host.selectedIndex;
        // Refreshes only the selected row: a range of one item starting at selectedIndex.
        this.host.changeNotifier.notifyRangeChanged(i, 1);
        return A_2.a;
    }
}

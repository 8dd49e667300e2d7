package app.media;

import android.app.ProgressDialog;

import app.compat.CompatUtils;

public final class ProgressUpdater extends g8.i_2 implements o8.e_2 {
    public final ProgressDialog dialog;
    public final float progress;

    public ProgressUpdater(ProgressDialog progressDialog, float progress, e8.e_2 completion) {
        super(2, completion);
        this.dialog = progressDialog;
        this.progress = progress;
    }

    @Override
    public final e8.e_2 create(Object value, e8.e_2 completion) {
        return new ProgressUpdater(this.dialog, this.progress, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ProgressUpdater progressUpdater = (ProgressUpdater) create((A8.E_2) scope, (e8.e_2) completion);
        a8.A_2 unit = a8.A_2.a;
        progressUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        f8.a_2 coroutineSingletons = f8.a_2.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(result);
        // The fraction is scaled to a percentage, and the cast truncates. For example, 0.456f
        // gives 45.6, then 45. Values above 1 give more than 100.
        this.dialog.setProgress((int) (this.progress * 100.0f));
        return a8.A_2.a;
    }
}

/*
 * Coroutine body that pushes one progress value into a ProgressDialog. invoke creates a copy bound
 * to the given continuation and runs it straight through without suspending, then returns Unit.
 */
package app.media;

import android.app.ProgressDialog;

import app.compat.CompatUtils;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class ProgressUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProgressDialog dialog;
    public final float progress;

    public ProgressUpdater(ProgressDialog progressDialog, float progress, Continuation completion) {
        super(2, completion);
        this.dialog = progressDialog;
        this.progress = progress;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ProgressUpdater(this.dialog, this.progress, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create ignores the scope argument and copies the dialog and progress, so each run works
        // from its own instance.
        ProgressUpdater progressUpdater = (ProgressUpdater) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        progressUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(result);
        // The fraction is scaled by 100 and truncated toward zero: 0.456f gives 45.6 and then 45,
        // and 1.0f gives 100; a value above 1 gives a number above 100.
        this.dialog.setProgress((int) (this.progress * 100.0f));
        return Unit.INSTANCE;
    }
}

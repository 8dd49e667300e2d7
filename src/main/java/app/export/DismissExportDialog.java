/*
 * Coroutine body that closes the export activity's progress dialog, if one exists, and then calls
 * ExportActivity.showUploadError. create copies the captured activity into a new instance for each
 * start, and invoke runs that instance once with Unit as input. It has no suspension points, so a
 * single invokeSuspend call completes it.
 */
package app.export;

import android.app.Dialog;

import com.dradenex.coloring.export.ExportActivity;

import app.compat.CompatUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DismissExportDialog extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExportActivity exportActivity;

    public DismissExportDialog(ExportActivity exportActivity, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, continuation);
        this.exportActivity = exportActivity;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new DismissExportDialog(this.exportActivity, continuation);
    }

    public final Object invoke(Object dispatcherScope, Object continuationObj) {
        return ((DismissExportDialog) create((CoroutineScope) dispatcherScope, (Continuation) continuationObj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(obj);
        ExportActivity exportActivity = this.exportActivity;
        Dialog dialog = exportActivity.progressDialog;
        // The dialog may never have been created, so dismissal is skipped when it is null. The
        // error is still shown either way.
        if (dialog != null) {
            dialog.dismiss();
        }
        ExportActivity.showUploadError(exportActivity);
        return Unit.INSTANCE;
    }
}

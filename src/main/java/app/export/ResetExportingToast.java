/*
 * Coroutine body that ends a save on the export activity: it clears the saving flag and shows the
 * saved-to-album string as a short toast. create binds the captured activity to a new
 * continuation, and invoke runs it once with Unit. It never suspends, so it completes in a single
 * invokeSuspend call.
 */
package app.export;

import android.widget.Toast;

import com.dradenex.coloring.export.ExportActivity;
import com.dradenex.coloring.R;

import app.compat.CompatUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetExportingToast extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExportActivity exportActivity;

    /**
     * Arity 2 matches the (scope, continuation) pair passed to invoke.
     */
    public ResetExportingToast(ExportActivity exportActivity, Continuation continuation) {
        super(2, continuation);
        this.exportActivity = exportActivity;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetExportingToast(this.exportActivity, continuation);
    }

    public final Object invoke(Object dispatcherScope, Object continuationObj) {
        return ((ResetExportingToast) create((CoroutineScope) dispatcherScope, (Continuation) continuationObj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(obj);
        ExportActivity exportActivity = this.exportActivity;
        // Clearing the flag lets kind 0 of ExportClickListener accept a click again. A toast needs
        // the main thread, so this body must run there.
        exportActivity.saving = false;
        Toast.makeText(exportActivity, R.string.saved_to_album, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that shows a short saved_to_album toast over the video share activity; it has no
 * suspension point and returns Unit once the toast is queued.
 */
package app.media;

import android.widget.Toast;

import app.compat.CompatUtils;
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity;
import com.dradenex.coloring.crossstitch.R;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class ShareVideoToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareVideoActivity activity;

    public ShareVideoToastCoroutine(ShareVideoActivity shareVideoActivity, Continuation completion) {
        super(2, completion);
        this.activity = shareVideoActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShareVideoToastCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invoke creates a new instance bound to the given continuation and runs its body
        // immediately; the scope is only cast, never used.
        ShareVideoToastCoroutine shareVideoToastCoroutine = (ShareVideoToastCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        shareVideoToastCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(result);
        // Toast requires a Looper thread, so launching this body off the main dispatcher makes the
        // show call throw.
        Toast.makeText(this.activity, R.string.saved_to_album, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that closes a progress dialog and then opens ShareVideoActivity. It passes the
 * preview's widget id under "wid" and the video file's URI string under "videoPath". invoke makes
 * a fresh instance on the given continuation and runs it without suspending.
 */
package app.media;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import app.compat.CompatUtils;
import com.dradenex.coloring.crossstitch.activity.PreviewActivity;
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity;

import java.io.File;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class ShareVideoLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PreviewActivity activity;
    public final ProgressDialog dialog;
    public final File videoFile;

    public ShareVideoLauncher(ProgressDialog progressDialog, PreviewActivity previewActivity, File file, Continuation completion) {
        super(2, completion);
        this.dialog = progressDialog;
        this.activity = previewActivity;
        this.videoFile = file;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShareVideoLauncher(this.dialog, this.activity, this.videoFile, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ShareVideoLauncher shareVideoLauncher = (ShareVideoLauncher) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        shareVideoLauncher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(result);
        this.dialog.dismiss();
        PreviewActivity previewActivity = this.activity;
        Intent intent = new Intent(previewActivity, ShareVideoActivity.class);
        // getWidgetId is read when the body runs, not when the coroutine was created.
        intent.putExtra("wid", previewActivity.getWidgetId());
        intent.putExtra("videoPath", Uri.fromFile(this.videoFile).toString());
        previewActivity.startActivity(intent);
        return Unit.INSTANCE;
    }
}

package app.media;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import app.compat.CompatUtils;
import com.dradenex.coloring.crossstitch.activity.PreviewActivity;
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity;

import java.io.File;

public final class ShareVideoLauncher extends g8.i_2 implements o8.e_2 {
    public final PreviewActivity activity;
    public final ProgressDialog dialog;
    public final File videoFile;

    public ShareVideoLauncher(ProgressDialog progressDialog, PreviewActivity previewActivity, File file, e8.e_2 completion) {
        super(2, completion);
        this.dialog = progressDialog;
        this.activity = previewActivity;
        this.videoFile = file;
    }

    @Override
    public final e8.e_2 create(Object value, e8.e_2 completion) {
        return new ShareVideoLauncher(this.dialog, this.activity, this.videoFile, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ShareVideoLauncher shareVideoLauncher = (ShareVideoLauncher) create((A8.E_2) scope, (e8.e_2) completion);
        a8.A_2 unit = a8.A_2.a;
        shareVideoLauncher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        f8.a_2 coroutineSingletons = f8.a_2.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(result);
        // The dialog is dismissed before the next screen starts, so it is not left over the
        // preview.
        this.dialog.dismiss();
        PreviewActivity previewActivity = this.activity;
        Intent intent = new Intent(previewActivity, ShareVideoActivity.class);
        // These extra names are plain literals, and the receiving activity must read the same
        // keys.
        intent.putExtra("wid", previewActivity.widgetId);
        intent.putExtra("videoPath", Uri.fromFile(this.videoFile).toString());
        previewActivity.startActivity(intent);
        return a8.A_2.a;
    }
}

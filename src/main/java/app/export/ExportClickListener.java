/*
 * Click handler shared by three ExportActivity controls and selected by kind. Kind 0 launches an
 * image-caching coroutine once until the saving flag is reset. Kind 1 logs a save click and then
 * either asks for storage permission or saves directly. Any other kind starts an upload. Analytics
 * events are logged through Firebase.
 */
package app.export;

import android.view.View;


import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.dradenex.coloring.export.ExportActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ExportClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final ExportActivity activity;

    public ExportClickListener(ExportActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExportActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The saving flag blocks repeated taps. It is set before launching, so later
                // clicks do nothing until ResetExportingToast sets it back to false.
                if (!activity.saving) {
                    activity.saving = true;
                    FirebaseAnalytics.getInstance(activity).logEvent("click_cross_stitch", null);
                    LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(activity);
                    // The job runs on the IO dispatcher inside the activity's lifecycle scope, so
                    // it is cancelled when the activity is destroyed.
                    BuildersKt.launch(lifecycleScope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                            (scope, continuation) -> CacheImageCoroutineKt.CacheImageCoroutine(activity, continuation));
                }
                return;
            case 1:
                int i = ExportActivity.DEFAULT_INDEX;
                FirebaseAnalytics.getInstance(activity).logEvent("click_save", null);
                try {
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) when write access is
                    // granted. Any other value requests both read and write storage, and the
                    // answer comes back with request code 888 instead of a save.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 888);
                    } else {
                        activity.saveImage();
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                int i2 = ExportActivity.DEFAULT_INDEX;
                activity.startUpload();
                return;
        }
    }
}

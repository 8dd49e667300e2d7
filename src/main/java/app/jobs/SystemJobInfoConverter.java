/*
 * Groups a work spec, an enabled flag and a component name that points at SystemJobService into
 * one holder whose fields are all final; the constructor resolves the component from the
 * application context.
 */
package app.jobs;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

public final class SystemJobInfoConverter {
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final ComponentName componentName;
    public final boolean enabled;
    public final WorkSpec workSpec;

    public SystemJobInfoConverter(Context context, WorkSpec workSpec, boolean enabled) {
        this.workSpec = workSpec;
        // ComponentName keeps only the package and class names, so the context passed in is not
        // retained by this object.
        Context applicationContext = context.getApplicationContext();
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
        this.enabled = enabled;
    }
}

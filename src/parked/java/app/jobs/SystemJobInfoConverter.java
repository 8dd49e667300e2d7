package app.jobs;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import work.results.v_2;
import work.results.w_2;

/**
 * Every job this converter describes is routed to SystemJobService in this app's package.
 */
public final class SystemJobInfoConverter {
    public static final String TAG = v_2.g("SystemJobInfoConverter");
    public final ComponentName componentName;
    public final boolean enabled;
    public final w_2 workSpec;

    public SystemJobInfoConverter(Context context, w_2 workSpec, boolean enabled) {
        this.workSpec = workSpec;
        Context applicationContext = context.getApplicationContext();
        // The application context gives the package name, whatever kind of context the caller
        // passed.
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
        this.enabled = enabled;
    }
}

package binding

import android.app.Application
import com.dradenex.coloring.crossstitch.AppDependencies
import dagger.hilt.android.internal.managers.ComponentSupplier

/**
 * The application's component supplier, written by hand where Hilt would have generated it: the
 * component manager asks it once for the app's singleton component.
 */
class AppComponentSupplier(val application: Any) : ComponentSupplier {
    override fun get(): Any = AppDependencies(application as Application)
}

package app.media

import com.dradenex.coloring.crossstitch.activity.ShareActivity

// Supplies the activity's ViewModel factory (0), store (1) or creation extras (other).
class ActivityViewModelAccessor(
    private val activity: ShareActivity,
    private val kind: Int
) : Function0<Any?> {
    /**
     * Any kind other than 0 or 1, including negative values, returns the creation extras.
     */
    override operator fun invoke(): Any? {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}

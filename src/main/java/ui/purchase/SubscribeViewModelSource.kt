package ui.purchase

import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import kotlin.jvm.internal.Lambda

// Supplies the factory (0), store (1) or creation extras (other) for the activity's view model
class SubscribeViewModelSource(private val activity: SubscribeActivity, private val kind: Int) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Supplies the activity's own factory, store or creation extras, so the view model is scoped
     * to this activity. Any kind other than 0 or 1 returns the extras.
     */
    override fun invoke(): Any {
        return when(kind){
            0 -> {
                activity.defaultViewModelProviderFactory
            }
            1 -> {
                activity.viewModelStore
            }
            else -> {
                activity.defaultViewModelCreationExtras
            }
        }
    }
}

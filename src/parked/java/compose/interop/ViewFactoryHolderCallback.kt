/*
 * Runs one of a ViewFactoryHolder's stored blocks, chosen by slot, passing a null View.
 */
package compose.interop

import android.view.View
import androidx.compose.ui.viewinterop.ViewFactoryHolder
import kotlin.jvm.internal.Lambda

class ViewFactoryHolderCallback(val holder: ViewFactoryHolder<*>, val slot: Int) :
    Lambda<Unit>(0), () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (slot) {
            // Slot 0 runs releaseBlock and then calls ViewFactoryHolder.h on the holder. Slot 1
            // runs resetBlock, and every other slot runs updateBlock.
            0 -> with(holder) {
                (releaseBlock as (View?) -> Unit).invoke(null)
                ViewFactoryHolder.h(holder)
            }

            1 -> with(holder) {
                (resetBlock as (View?) -> Unit).invoke(null)
            }

            else -> with(holder) {
                (updateBlock as (View?) -> Unit).invoke(null)
            }
        }
    }
}

/*
 * Acts as a function object whose kind chooses what invoke returns. Kinds 0 to 9 and 11 to 19
 * alternate between casting the target to one screen or dialog type and invoking another
 * SwitchedTask held as the target, then casting its result to ViewModelStoreOwner. Kind 10, kind
 * 20 and any unlisted kind fall through to the delegating branch. Chaining two instances, say a
 * kind 1 task wrapping a kind 0 task over a CategoryFragment, yields that fragment typed as a
 * ViewModelStoreOwner, and a target of the wrong type throws ClassCastException.
 */
package app.gallery

import androidx.lifecycle.ViewModelStoreOwner
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryFragment
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryPicturesFragment
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseFragment
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import ui.purchase.BeanPurchaseDialog
import ui.purchase.TransactionHistoryDialogFragment

class SwitchedTask(val target: Any, val kind: Int) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> target as CategoryFragment
        1 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        2 -> target as CategoryPicturesFragment
        3 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        4 -> target as UnlockGroupDialogFragment
        5 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        6 -> target as UserPicturesFragment
        7 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        8 -> target as HomeFragment
        9 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        11 -> target as MyWorkFragment
        12 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        13 -> target as BeanPurchaseDialog
        14 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        15 -> target as TransactionHistoryDialogFragment
        16 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        17 -> target as PurchaseFragment
        18 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        19 -> target as SettingsFragment
        else -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
    }
}

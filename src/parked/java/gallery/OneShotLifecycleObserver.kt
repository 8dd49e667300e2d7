package gallery

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.k

/**
 * Lifecycle observer that removes itself from the owner's lifecycle and then runs [action]
 * when its lifecycle callback fires.
 */
class OneShotLifecycleObserver(val action: () -> Unit) : k {
    override fun e(owner: LifecycleOwner) {
        // Removed before the action runs, so the action runs only once per registration.
        owner.lifecycle.removeObserver(this)
        action()
    }
}

package gallery

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Lifecycle observer that removes itself from the owner's lifecycle and then runs [action]
 * when its owner is next resumed.
 */
class OneShotLifecycleObserver(val action: () -> Unit) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        // Removed before the action runs, so the action runs only once per registration.
        owner.lifecycle.removeObserver(this)
        action()
    }
}

package gallery

import android.app.Activity
import android.content.Intent
import com.dradenex.coloring.crossstitch.HiltFragment

/**
 * Base of the works lists: a list may pick one of its items, and a result handed back from a
 * work's screen closes the hosting activity with that result.
 */
abstract class GalleryFragment : HiltFragment() {

    /** Passes [data] on as the activity's result and closes it. */
    fun saveWorkAndFinish(data: Intent) {
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /** The item at [pos] was picked; lists that select items override this. */
    open fun onItemSelected(pos: Int) {}
}

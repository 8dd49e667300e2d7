package app.artwork

import com.dradenex.coloring.explore.UserArtworkListFragment

/**
 * Reloads the artwork list from its first page.
 */
class LoadWorksPageCoroutine(val fragment: UserArtworkListFragment) {

    suspend fun run() {
        // Throws if the fragment has no adapter. clear=true drops the cursor and replaces the
        // list.
        fragment.adapter!!.loadWorks(true)
    }

    /** The next page, appended after the works already shown. */
    suspend fun more() {
        fragment.adapter!!.loadWorks(false)
    }
}

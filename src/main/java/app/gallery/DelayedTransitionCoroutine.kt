/*
 * Waits 50 ms, then runs the reveal animation and sets shrink_to_center as the exit transition.
 */
package app.gallery

import com.dradenex.coloring.R
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import kotlinx.coroutines.delay

suspend fun delayedTransition(activity: PictureListActivity) {
    delay(50)
    activity.animateReveal(true)
    activity.overridePendingTransition(0, R.anim.shrink_to_center)
}

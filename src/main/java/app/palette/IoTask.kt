package app.palette

import com.dradenex.coloring.crossstitch.KnittingApp
import kotlinx.coroutines.CoroutineScope
import prefs.PrefUtils

/**
 * IO work of the knitting screen. Kind 2 runs once the in-app review flow is launched: it records
 * that the player was asked to rate (rate_on_store), which the home screen reads back.
 */
class IoTask(val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PrefUtils.putBoolean(KnittingApp.instance, "rate_on_store", true)
    }
}

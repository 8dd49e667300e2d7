package loading

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Started on IO when the loading dialog shows, in the dialog's lifecycle scope: it only lets time
 * pass while the animation plays, and ends with the dialog at the latest. [kind] is unused.
 */
class LoadingDelayLambda(val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        delay(1000)
    }
}

package app.media

import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareVideoLoadJob(
    private val activity: ShareVideoActivity
) {
    suspend operator fun invoke() {
        // The two steps run in order. Pattern data is fully built before the fill effect is
        // applied, and both run on IO.
        withContext(Dispatchers.IO) { BuildPatternDataTask(activity.getViewModel(), activity.getWorkId())() }
        withContext(Dispatchers.IO) { ApplyFillEffectTask(activity.getViewModel())() }
    }
}

package app.media

import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareVideoLoadJob(
    private val activity: ShareVideoActivity
) {
    suspend operator fun invoke() {
        // The two steps run in order on IO: the work is marked as having shared its video, then
        // the reward is credited.
        withContext(Dispatchers.IO) { shareModelRefreshSecondCoroutine(activity.viewModel, activity.workId) }
        withContext(Dispatchers.IO) { shareModelLoad200Coroutine(activity.viewModel) }
    }
}

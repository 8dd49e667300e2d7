/*
 * Chooses a list for the category screen from requestedType and hands it to the adapter's startup
 * coroutine. 9999 takes the view model's unlocked group ids. Any negative value runs
 * MultiLambda(16) through performSuspending on the repository database. Every other value yields
 * an empty list.
 */
package app.media

import androidx.lifecycle.viewModelScope
import androidx.room.util.performSuspending
import app.gallery.StartupAdsCoroutine
import app.state.MultiLambda
import com.dradenex.coloring.crossstitch.activity.CategoryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun categoryLoadCoroutine(requestedType: Int, activity: CategoryActivity) {
    val list: List<Any>
    if (requestedType != 9999) {
        if (requestedType < 0) {
            val viewModel = activity.viewModel.value
            // Runs as a read-only database call outside a transaction; the result is cast to
            // List<Any> without checking.
            list = performSuspending(viewModel.repository.dao.database, true, false, MultiLambda(16)) as List<Any>
        } else {
            activity.viewModel.value
            list = ArrayList()
        }
    } else {
        list = activity.viewModel.value.unlockedGroupIds()
    }
    withContext(Dispatchers.Main) {
        val adapter = activity.adapter
        // Main is used only to read activity.adapter. The work is relaunched on IO in the adapter
        // view model's scope, so it is not a child of this coroutine.
        adapter.viewModel.viewModelScope.launch(Dispatchers.IO) {
            StartupAdsCoroutine(adapter, list)
        }
    }
}

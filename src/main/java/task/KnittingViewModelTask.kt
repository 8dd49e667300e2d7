package task

import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.google.firebase.database.ServerValue
import kotlinx.coroutines.CoroutineScope

/** Uses up one of the free unpicks ("clears"), locally and, when signed in, in the user's states. */
class KnittingViewModelTask(val viewModel: KnittingViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.gameStateRepository
        repository.gameStateDao.decreaseState(1, "clears")
        KnittingApp.appTag?.let {
            repository.databaseRef.child("users").child(it).child("states").child("clears").setValue(ServerValue.increment(-1L))
        }
    }
}

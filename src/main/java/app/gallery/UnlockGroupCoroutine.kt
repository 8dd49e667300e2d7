package app.gallery

import com.dradenex.coloring.crossstitch.ui.gallery.UnlockGroupViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Spends [price] beans (transaction type 3, a paid drawing) and marks group [groupId] unlocked
 * under its "group_<id>" game-state key.
 */
class UnlockGroupCoroutine(
    val viewModel: UnlockGroupViewModel,
    val price: Int,
    val groupId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository.addBeans(-price, 3)
        viewModel.repository.gameStateDao.saveState(1, "group_$groupId")
    }
}

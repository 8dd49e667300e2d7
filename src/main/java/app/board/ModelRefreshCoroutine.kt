/*
 * Asks the view's model to synchronize its work.
 */
package app.board

import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.refreshModel(view: KnittingView) {
    KnittingView.viewModelOf(view).syncWork()
}

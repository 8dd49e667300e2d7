package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.CoroutineScope

internal class UpdateGameStateCoroutine(val viewModel: GameStateViewModel, val pid: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Sets the stored state for pid to 4 through the repository.
        viewModel.repository.updateState(pid, 4)
    }
}

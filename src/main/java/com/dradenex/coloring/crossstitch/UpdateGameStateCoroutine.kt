package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.CoroutineScope

internal class UpdateGameStateCoroutine(val viewModel: GameStateViewModel, val pid: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Spends pid beans, recorded as transaction type 4.
        viewModel.repository.addBeans(-pid, 4)
    }
}

package com.dradenex.coloring.crossstitch.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.WorkRepository

/**
 * 作品预览界面的 ViewModel。
 */
class PreviewViewModel(
    gameStateRepository: GameStateRepository,
    val knittingRepository: WorkRepository
) : ViewModel() {

    init {
        // asLiveData collects the flow only while the returned LiveData has active observers.
        gameStateRepository.gameState.asLiveData()
    }
}

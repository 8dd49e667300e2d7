/*
 * Holds the knitting repository for the preview screen and, when created, converts the game-state
 * flow from the other repository into LiveData.
 */
package com.dradenex.coloring.crossstitch.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.KnittingRepository

/**
 * 作品预览界面的 ViewModel。
 */
class PreviewViewModel(
    gameStateRepository: GameStateRepository,
    val knittingRepository: KnittingRepository
) : ViewModel() {

    init {
        gameStateRepository.observeGameState().asLiveData()
    }
}

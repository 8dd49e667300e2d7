/*
 * Gives both share screens the work they observe as LiveData and a shouldRefresh flag that their
 * onResume reads and clears.
 */
package com.dradenex.coloring.crossstitch.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.dradenex.coloring.crossstitch.model.Work
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.KnittingRepository

class ShareViewModel(
    val gameStateRepository: GameStateRepository,
    val knittingRepository: KnittingRepository
) : ViewModel() {

    init {
        gameStateRepository.observeGameState().asLiveData()
    }

    fun loadWork(id: Int): LiveData<Work> {
        // Turns the local store's flow into LiveData for the activities.
        return knittingRepository.localStore.getWork(id).asLiveData()
    }

    /**
     * Starts false; the share activities clear it after giving a reward.
     */
    var shouldRefresh = false

}

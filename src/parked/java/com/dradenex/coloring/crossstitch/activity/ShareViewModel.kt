package com.dradenex.coloring.crossstitch.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.data.Work
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.WorkRepository

class ShareViewModel(
    private val gameStateRepository: GameStateRepository,
    private val knittingRepository: WorkRepository
) : ViewModel() {

    init {
        gameStateRepository.observeGameState().asLiveData()
    }

    fun loadWork(id: Int): LiveData<Work> {
        // Each call returns a new LiveData for the given id.
        return knittingRepository.workDao.getWork(id).asLiveData()
    }

    /**
     * The share screens read this flag in onResume and clear it there.
     */
    var shouldRefresh = false

}

package com.dradenex.coloring.crossstitch.ui.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import cloud.dalvetec.GameStateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class UnlockGroupViewModel @Inject constructor(
    val repository: GameStateRepository
): ViewModel() {

    /**
     * The bean balance (unlock status) flow is collected only while the LiveData has active observers.
     */
    val unlockStatus = repository.observeGameState().asLiveData()


}

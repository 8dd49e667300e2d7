package com.dradenex.coloring.crossstitch.ui.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import cloud.dalvetec.GameStateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class UnlockGroupViewModel @Inject constructor(
    private val repo: GameStateRepository
): ViewModel() {

    /**
     * The unlock status flow is collected only while the LiveData has active observers.
     */
    val unlockStatus = repo.unlockStatus().asLiveData()


}

package com.dradenex.coloring.crossstitch

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import data.FlowWrapper
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GameStateViewModel(
    val repository: GameStateRepository,
    val pictureRepository: UserRepository
) : ViewModel() {
    /**
     * asLiveData collects the state flow only while an observer is active.
     */
    val currentState = repository.stateFlow().asLiveData()
    val imports: LiveData<*>

    init {
        val store = repository.store
        val clearsFlow = store.observe("clears")
        FlowWrapper(clearsFlow, 1).asLiveData()
        val importsFlow = store.observe("imports")
        imports = FlowWrapper(importsFlow, 2).asLiveData()
        val lastOpenDateFlow = store.observe("last_open_date")
        FlowWrapper(lastOpenDateFlow, 4).asLiveData()
    }

    /**
     * The in-memory list is updated at once on the caller's thread. Persisting runs later on IO
     * and is cancelled if the ViewModel is cleared.
     */
    fun addFinishedPicture(i: Int) {
        KnittingApp.finishedPictures.add(i)
        viewModelScope.launch(Dispatchers.IO, block = FinishedPictureCoroutine(this, i))
    }
}

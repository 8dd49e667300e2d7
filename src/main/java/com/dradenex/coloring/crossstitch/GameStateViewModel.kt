/*
 * Exposes the stored game state as LiveData and sends picture, import and bean updates to the
 * repository on Dispatchers.IO. Each update runs in its own viewModelScope coroutine, so it is
 * cancelled if the ViewModel is cleared first. Every public method returns at once, and its effect
 * arrives later.
 */
package com.dradenex.coloring.crossstitch

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.data.MappedFlow
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GameStateViewModel(
    val repository: GameStateRepository,
    val pictureRepository: UserRepository
) : ViewModel() {
    val currentState = repository.observeGameState().asLiveData()
    val importsState: LiveData<*>

    init {
        val store = repository.gameStateDao
        val clearsFlow = store.observeGameState("clears")
        MappedFlow(clearsFlow, 1).asLiveData()
        val importsFlow = store.observeGameState("imports")
        importsState = MappedFlow(importsFlow, 2).asLiveData()
        val lastOpenDateFlow = store.observeGameState("last_open_date")
        MappedFlow(lastOpenDateFlow, 4).asLiveData()
    }

    /**
     * The id goes into KnittingApp.pendingRemovals right away on the caller's thread, before the
     * background update starts, so readers of that set see it without waiting for the write.
     */
    fun addFinishedPicture(i: Int) {
        KnittingApp.pendingRemovals.add(i)
        viewModelScope.launch(Dispatchers.IO) { pictureKeyUpdateCoroutine(i) }
    }

    /** Marks the user's imported picture with this id as imported. */
    fun addImportedPicture(id: Int) {
        viewModelScope.launch(Dispatchers.IO) { stateRefreshCoroutine(id) }
    }

    /** Uses up one of the free imports. */
    fun useFreeImport() {
        viewModelScope.launch(Dispatchers.IO) { importCounterDecrementCoroutine() }
    }

    fun spendBeans(beans: Int) {
        // The coroutine object gets this model and the bean count. The balance changes only once
        // it runs on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO, block = UpdateGameStateCoroutine(this, beans))
    }
}

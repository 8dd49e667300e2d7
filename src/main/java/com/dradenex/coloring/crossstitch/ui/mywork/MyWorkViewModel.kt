/*
 * Exposes the repository's two work flows as LiveData, one for created and one for finished works,
 * each collected only while it is observed.
 */
package com.dradenex.coloring.crossstitch.ui.mywork

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import cloud.dalvetec.KnittingRepository
import javax.inject.Inject

@HiltViewModel
class MyWorkViewModel @Inject constructor(
    val repository: KnittingRepository
) : ViewModel() {
    val normalItems = repository.worksFlow.asLiveData()
    val finishedItems = repository.sharedWorksFlow.asLiveData()
}

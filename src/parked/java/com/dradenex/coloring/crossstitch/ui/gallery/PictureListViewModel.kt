package com.dradenex.coloring.crossstitch.ui.gallery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import cloud.dalvetec.BillRepository
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.GroupRepository
import cloud.dalvetec.UserRepository
import com.dradenex.coloring.crossstitch.model.Group
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

@HiltViewModel
class PictureListViewModel @Inject constructor(
    repository: UserRepository,
    private val groupRepository: GroupRepository,
    billRepo: BillRepository,
    private val gameStateRepository: GameStateRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The group id is restored from saved state so it survives process death; group 1 is used when
     * none was saved.
     */
    private val groupIdState = MutableStateFlow(savedStateHandle.get<Int>(GROUP_ID_KEY) ?: 1)

    @OptIn(ExperimentalCoroutinesApi::class)
    val pictures = groupIdState.flatMapLatest {
        groupRepository.getGroupPictures(it)
    }.asLiveData()

    init {
        viewModelScope.launch {
            // Every id, including the first, is written back so it can be restored later.
            groupIdState.collect { savedStateHandle[GROUP_ID_KEY] = it }
        }
    }

    /**
     * Null when the repository has no group with this id.
     */
    fun findGroup(groupId: Int): Group? = groupRepository.group(listOf(groupId)).firstOrNull()

    companion object {
        private const val GROUP_ID_KEY = "GROUP_ID_KEY"
    }

}

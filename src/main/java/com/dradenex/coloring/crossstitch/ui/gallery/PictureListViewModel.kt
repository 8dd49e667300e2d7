/*
 * Exposes a group's pictures and unlock state, both driven by one MutableStateFlow of the current
 * group id. pictures switches to the repository flow of each new id and drops the old one.
 * loadingState is produced by GroupFlowLambda under transformLatest. Both become LiveData, which
 * collects only while observed. init starts CollectPicturesLambda in viewModelScope.
 * refreshCategory runs RefreshCategoryLambda with that scope as receiver.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.CollectPicturesLambda
import app.gallery.GroupFlowLambda
import app.gallery.RefreshCategoryLambda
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

@HiltViewModel
class PictureListViewModel @Inject constructor(
    val repository: UserRepository,
    private val groupRepository: GroupRepository,
    billRepo: BillRepository,
    val gameStateRepository: GameStateRepository,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Seeded from the saved state, or 1 when no id was saved. Setting the id it already holds
     * emits nothing, since a StateFlow skips equal values.
     */
    val groupIdState = MutableStateFlow(savedStateHandle.get<Int>(GROUP_ID_KEY) ?: 1)

    @OptIn(ExperimentalCoroutinesApi::class)
    val pictures = groupIdState.flatMapLatest {
        groupRepository.getGroupPictures(it)
    }.asLiveData()

    /**
     * Whether the current group is unlocked: its "group_<id>" game state holds 1.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val loadingState: LiveData<Boolean> =
        groupIdState.transformLatest<Int, Any?>(GroupFlowLambda(this)).map { it as Boolean }.asLiveData()

    init {
        viewModelScope.launch(block = CollectPicturesLambda(this))
    }

    suspend fun refreshCategory(id: Int) = RefreshCategoryLambda(this, id).invoke(viewModelScope)

    /**
     * Looks up a one-element id list and returns null when the repository finds no such group.
     */
    suspend fun findGroup(groupId: Int): Group? = groupRepository.group(listOf(groupId)).firstOrNull()

    companion object {
        const val GROUP_ID_KEY = "GROUP_ID_KEY"
    }

}

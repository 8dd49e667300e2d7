/*
 * Turns the "group_<id>" game-state entries that hold 1 into the matching Group records from
 * GroupRepository.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import androidx.lifecycle.ViewModel
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.GroupRepository
import com.dradenex.coloring.crossstitch.model.Group
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CategoryViewModel @Inject constructor(
    val repository: GroupRepository,
    val gameStateRepository: GameStateRepository
) : ViewModel() {

    /**
     * Example: "group_12"=1 yields id 12; "group_12"=0 and "group_ab"=1 both yield nothing, the
     * latter because toInt throws and the catch maps it to null.
     */
    suspend fun unlockedGroupIds(): List<Group> {
        val ids = gameStateRepository.gameStateDao.getAll()
            .associate { it.key to it.value }
            .mapNotNull {
                try {
                    if (it.key.startsWith("group_") && it.value == 1) it.key.substring(6).toInt()
                    else null
                } catch (ignore: Exception) {
                    null
                }
            }
        return repository.group(ids)
    }

}

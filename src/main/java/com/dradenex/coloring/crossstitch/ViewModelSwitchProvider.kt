/*
 * Provider that builds one view model per get call, chosen by the id fixed at construction. Each
 * case pulls its repositories from the AppDependencies providers and passes them to that view
 * model's constructor. Ids 0 to 15 map to one class each, and any other id throws AssertionError
 * carrying the id. Only id 10 also reads the SavedStateHandleHolder.
 */
package com.dradenex.coloring.crossstitch

import com.dradenex.coloring.crossstitch.activity.InviteViewModel
import com.dradenex.coloring.crossstitch.activity.PreviewViewModel
import com.dradenex.coloring.crossstitch.activity.ShareViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.FreePicturesViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.UnlockGroupViewModel
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesViewModel
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkViewModel
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseViewModel
import com.dradenex.coloring.editor.ColoringViewModel
import com.dradenex.coloring.export.ExportViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Provider

internal class ViewModelSwitchProvider(val dependencies: AppDependencies, val handles: SavedStateHandleHolder, val id: Int) :
    Provider<Any> {

    /**
     * Each call constructs a new view model, and the repository providers are called at that
     * moment, left to right in the order the arguments are written.
     */
    override fun get(): Any {
        val dependencies = dependencies
        return when (id) {
            // The ids follow the alphabetical order of the class names, from 0 for
            // CategoryViewModel to 15 for UserPicturesViewModel.
            0 ->{
                CategoryViewModel(
                    dependencies.groupRepository.get(),
                    dependencies.gameStateRepository.get()
                )
            }
            1 ->{
                // This is the only case that reads no dependency at all.
                ColoringViewModel()
            }
            2 ->{
                dependencies.userRepository.get()
                ExportViewModel()
            }
            3 ->{
                dependencies.userRepository.get()
                FreePicturesViewModel()
            }
            4 ->{
                GameStateViewModel(
                    dependencies.gameStateRepository.get(),
                    dependencies.userRepository.get()
                )
            }
            5 ->{
                HomeViewModel(
                    dependencies.userRepository.get(),
                    dependencies.gameStateRepository.get(),
                    dependencies.groupRepository.get()
                )
            }
            // Both repositories are obtained, and observeGameState() is turned into LiveData, before the new
            // instance is returned.
            6 ->{
                val gameStateRepository = dependencies.gameStateRepository.get()
                dependencies.inviteLinkRepository.get()
                val inviteViewModel = InviteViewModel()
                gameStateRepository.observeGameState().asLiveData()
                inviteViewModel
            }
            7 ->{
                val workRepository = dependencies.workRepository.get()
                val gameStateRepository = dependencies.gameStateRepository.get()
                // The arguments go in gameState, work order, the reverse of the order in which the
                // providers were called above.
                KnittingViewModel(gameStateRepository, workRepository)
            }
            8 ->{
                // This case has the widest dependency set, four repositories fetched in argument
                // order.
                MainViewModel(
                    dependencies.userRepository.get(),
                    dependencies.gameStateRepository.get(),
                    dependencies.workRepository.get(),
                    dependencies.billRepository.get()
                )
            }
            9 ->{
                MyWorkViewModel(dependencies.workRepository.get())
            }
            10 -> {
                // The savedStateHandle is read from the holder on every call, so each new
                // PictureListViewModel gets the handle the holder has at that time.
                PictureListViewModel(
                    dependencies.userRepository.get(),
                    dependencies.groupRepository.get(),
                    dependencies.billRepository.get(),
                    dependencies.gameStateRepository.get(),
                    handles.savedStateHandle
                )
            }
            11 -> {
                PreviewViewModel(
                    dependencies.gameStateRepository.get(),
                    dependencies.workRepository.get()
                )
            }
            12 ->{
                PurchaseViewModel(
                    dependencies.billRepository.get(),
                    dependencies.gameStateRepository.get()
                )
            }
            13 ->{
                ShareViewModel(
                    dependencies.gameStateRepository.get(),
                    dependencies.workRepository.get()
                )
            }
            14 ->{
                UnlockGroupViewModel(dependencies.gameStateRepository.get())
            }
            15 ->{
                UserPicturesViewModel(
                    dependencies.userRepository.get(),
                    dependencies.workRepository.get()
                )
            }
            else -> throw AssertionError(id)
        }
    }
}

/*
 * Runs the confirmed action of a delete dialog. It casts fragment and data to the types its kind
 * expects, so a mismatch throws ClassCastException. It then either launches a coroutine task on
 * the IO dispatcher or hands the work straight to the fragment.
 */
package app.gallery

import android.content.DialogInterface

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.coloring.download.ColoringImage as ColoringWork
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.data.PictureItem as UserPicture
import works.ColoringWorkTask
import gallery.WorkGalleryFragment as ColoringWorksFragment
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment as KnittingWorksFragment

// Positive-button handler of the confirmation dialogs; [kind] selects the action.
class ConfirmDialogListener(
    val fragment: Fragment,
    val data: Any?,
    val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // Kind 0 uses viewModelScope, so the task lasts as long as the view model rather
                // than the fragment's lifecycle.
                val value = (fragment as UserPicturesFragment).viewModel
                val picture = data as UserPicture
                value.viewModelScope.launch(Dispatchers.IO, block = UserPictureTask(value, picture, null))
            }

            1 -> {
                val value2 = fragment as ColoringWorksFragment
                val coloringWork = data as ColoringWork
                // Kind 1 uses the fragment's lifecycleScope, so the task is cancelled when that
                // lifecycle is destroyed.
                value2.lifecycleScope.launch(Dispatchers.IO, block = ColoringWorkTask(coloringWork, value2, null))
            }

            else -> {
                val knittingFragment = fragment as KnittingWorksFragment
                val wid = (data as Work).wid
                // Every other kind runs synchronously in the click callback, and wid must be
                // non-null because !! throws otherwise.
                knittingFragment.onConfirmWork(wid!!)
            }
        }
    }
}

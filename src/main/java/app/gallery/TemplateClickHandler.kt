/*
 * Decides which screen a tapped gallery picture opens. Coloring pictures open the coloring editor
 * by name. Otherwise, if the activity is unlocked, the knitting screen opens with the picture's
 * absolute source path and a "new" flag. When it is locked, the group is looked up by groupId in a
 * coroutine tied to the activity's lifecycle, and the unlock dialog is shown with that group's id,
 * size, price, cover and name.
 */
package app.gallery

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.editor.ColoringActivity
import kotlinx.coroutines.launch

class TemplateClickHandler(
    val activity: PictureListActivity,
    val groupId: Int
) : (View, Picture, Int) -> Unit {

    override fun invoke(view: View, item: Picture, index: Int) {
        val clickedView = view
        val picture = item

        Log.d("Knitting", "template click==============" + picture.name)
        // The coloring check comes first, so coloring pictures open even while the activity is
        // locked.
        if (picture.isColoringPic()) {
            val intent = Intent(clickedView.context, ColoringActivity::class.java)
            intent.putExtra("name", picture.name)
            clickedView.context.startActivity(intent)
        } else if (activity.isUnlocked) {
            val intent = Intent(clickedView.context, KnittingActivity::class.java)
            intent.putExtra("imgPath", picture.getAbsoluteSrcPath())
            intent.putExtra("new", true)
            clickedView.context.startActivity(intent)
        } else {
            activity.lifecycleScope.launch { val group = activity.viewModel.findGroup(groupId)
            // An unknown groupId yields null, and the tap then does nothing.
            if (group != null) {
                val dialog = UnlockGroupDialogFragment(
                    group.id,
                    group.size,
                    group.price,
                    group.coverPath(),
                    group.displayName(activity)
                )
                dialog.show(activity.supportFragmentManager, "UnlockGroupDialog")
            }
            }
        }
    }
}

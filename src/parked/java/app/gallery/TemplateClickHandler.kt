package app.gallery

import android.content.Intent
import android.util.Log
import android.view.View
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.editor.ColoringActivity

/**
 * Handles a click on a picture of group groupId by opening an editor or, for a locked group,
 * offering to unlock it.
 */
class TemplateClickHandler(
    val activity: PictureListActivity,
    val groupId: Int
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(view: Any?, item: Any?, index: Any?) = run {
        val clickedView = view as View
        val picture = item as Picture

        Log.d("Knitting", "template click==============" + picture.getName())
        // Coloring pictures open whatever the unlock state is.
        if (picture.isColoringPic()) {
            val intent = Intent(clickedView.context, ColoringActivity::class.java)
            intent.putExtra("name", picture.getName())
            clickedView.context.startActivity(intent)
        } else if (activity.isUnlocked) {
            val intent = Intent(clickedView.context, KnittingActivity::class.java)
            intent.putExtra("imgPath", picture.getAbsoluteSrcPath())
            intent.putExtra("new", true)
            clickedView.context.startActivity(intent)
        } else {
            // If the group can't be found, the click does nothing.
            val group = activity.groups().findGroup(groupId)
            if (group != null) {
                val dialog = UnlockGroupDialogFragment(
                    group.getId(),
                    group.getSize(),
                    group.getPrice(),
                    group.coverPath(),
                    group.displayName(activity)
                )
                dialog.show(activity.supportFragmentManager, "UnlockGroupDialog")
            }
        }
        Unit
    }
}

package app.coloring.tasks

import accessibility.ViewCommand
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.dradenex.coloring.editor.ColoringActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider
import menu.MenuClickListener
import palette.PaletteListDialog

/**
 * One object serves three callbacks. The type self must have depends on which callback is used; a
 * mismatch throws ClassCastException.
 */
class ColoringMenuListener(val self: Any, val pos: Int) :
    MenuClickListener, ViewCommand, Continuation<Any?, Any?> {

    override fun perform(view: View): Boolean {
        (self as SideSheetBehavior<*>).y(pos)
        return true
    }

    override fun onMenuItemClick(item: MenuItem) {
        val activity = self as ColoringActivity
        // Each menu action applies to the position pos.
        when (item.itemId) {
            2131296557 -> {
                activity.viewModel.applyToAllColors(pos)
            }
            2131296608 -> {
                activity.viewModel.applyToAll(pos)
            }
            2131296923 -> {
                val imageFileDrawing =
                    activity.coloringFile!!
                val file = imageFileDrawing.workId
                PaletteListDialog().also {
                    it.arguments = Bundle().apply {
                        // The dialog reads these under "wid" and "position"; the keys must match
                        // there.
                        putString(
                            "wid",
                            file
                        )
                        putInt("position", pos)
                    }
                }.show(activity.supportFragmentManager, "PaletteListDialog")
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // Used as a task continuation, self must be the credentials provider.
        return FirebaseAuthCredentialsProvider.a(self as FirebaseAuthCredentialsProvider, pos, task)
    }
}

/*
 * Runs the palette popup's actions for position pos: delete removes that color, continue selects
 * it, and save opens a PaletteListDialog for the current work.
 */
package app.coloring.tasks

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.editor.ColoringActivity
import palette.PaletteListDialog

/**
 * The palette popup of the editor, acting on the palette at position pos.
 */
class ColoringMenuListener(val self: Any, val pos: Int) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The cast throws unless self is a ColoringActivity.
        val activity = self as ColoringActivity
        when (item.itemId) {
            R.id.delete -> {
                activity.viewModel.removeColor(pos)
            }
            R.id.menu_continue -> {
                activity.viewModel.selectColor(pos)
            }
            R.id.save -> {
                // Requires an open coloring file. The dialog receives its workId under "wid" and
                // the palette position under "position".
                val imageFileDrawing =
                    activity.coloringFile!!
                val file = imageFileDrawing.workId
                PaletteListDialog().also {
                    it.arguments = Bundle().apply {
                        putString(
                            "wid",
                            file
                        )
                        putInt("position", pos)
                    }
                }.show(activity.supportFragmentManager, "PaletteListDialog")
            }
        }
        // Returns true for every item, so the click counts as handled even for ids not matched
        // above.
        return true
    }
}

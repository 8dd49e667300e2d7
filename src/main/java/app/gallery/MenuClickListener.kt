/*
 * Handles taps on the user's own pictures, casting the arguments to View, PictureItem and an Int
 * position before the index is checked. Index 0 opens an imported picture in KnittingActivity or
 * otherwise offers it in an unlock dialog. Any other index shows the item popup menu, whose
 * choices go to MenuActionListener kind 0.
 */
package app.gallery

import android.content.Intent
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import app.data.PictureItem
import app.dialog.PictureUnlockDialog

/** Click handlers for the user's own pictures; [index] 0 opens a picture, otherwise shows its menu. */
class MenuClickListener(val fragment: UserPicturesFragment, val index: Int): (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val view = p1 as View
        val picture = p2 as PictureItem
        p3 as Int
        when (index) {
            0 -> {
                if (picture.imported) {
                    val intent = Intent(view.context, KnittingActivity::class.java)
                    intent.putExtra("imgPath", picture.src)
                    intent.putExtra("new", true)
                    view.context.startActivity(intent)
                } else {
                    // A picture not yet imported goes to the unlock dialog at a fixed price of 500
                    // with true as the last argument, whereas the category lists pass false.
                    PictureUnlockDialog(picture.src, 500, picture.id, true).show(fragment.childFragmentManager, "ImportDialog")
                }
            }
            else -> {
                // The popup helper is built directly so the menu icons are shown
                val kPopupMenu = PopupMenu(fragment.requireContext(), view)
                val kMenu = kPopupMenu.menu as MenuBuilder
                val mPopup = MenuPopupHelper(fragment.requireContext(), kMenu, view)
                MenuInflater(fragment.context).inflate(R.menu.menu_user_picture_item, kMenu)
                mPopup.setForceShowIcon(true)
                // Menu choices receive this fragment and the tapped picture.
                kPopupMenu.setOnMenuItemClickListener(MenuActionListener(0, fragment, picture))
                mPopup.show()
            }
        }
    }
}

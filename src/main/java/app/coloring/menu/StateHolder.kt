package app.coloring.menu

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu

/**
 * The menu of a popup anchored at view: its items are dispatched to menuListener, the way
 * PopupMenu does.
 */
class StateHolder(context: Context, val anchor: View) {
    val menu = MenuBuilder(context)
    var menuListener: PopupMenu.OnMenuItemClickListener? = null

    init {
        menu.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean =
                menuListener?.onMenuItemClick(item) ?: false

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })
    }
}

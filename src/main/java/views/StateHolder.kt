package views

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout

/** View binding of dialog_game_level (GameModeDialogFragment): the size tabs and the level list. */
class StateHolder(
    private val rootView: LinearLayout,
    @JvmField val recycler: RecyclerView,
    @JvmField val tabs: TabLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}

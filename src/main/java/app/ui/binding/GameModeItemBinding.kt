/*
 * Inflates a level tile and keeps its views. The four text fields are staged as plain properties
 * and reach the TextViews only when executePendingBindings runs, so callers assign them first and
 * then call it. The text views are private, so the staged fields are the only way this class
 * exposes to change them.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * Binding of game_mode_item, one level tile: its background, the ad badge, the button and four
 * bound texts that executePendingBindings puts into their views.
 */
class GameModeItemBinding(
    private val rootView: FrameLayout,
    @JvmField val backgroundView: View,
    @JvmField val badge: View,
    @JvmField val button: Button,
    private val levelView: TextView,
    private val colorNumView: TextView,
    private val stitchNumView: TextView,
    private val descriptionView: TextView,
) : ViewBinding {
    /**
     * Only stored for callers; nothing here reads it.
     */
    var lifecycleOwner: LifecycleOwner? = null
    /**
     * Staged value only: assigning it changes nothing on screen until executePendingBindings.
     */
    var levelText: CharSequence? = null
    var colorNumText: CharSequence? = null
    var stitchNumText: CharSequence? = null
    var description: CharSequence? = null

    override fun getRoot(): FrameLayout = rootView

    /**
     * Copies all four staged values on every call, whether or not they changed. A null value
     * clears the matching TextView.
     */
    fun executePendingBindings() {
        levelView.text = levelText
        colorNumView.text = colorNumText
        stitchNumView.text = stitchNumText
        descriptionView.text = description
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GameModeItemBinding {
            val root = inflater.inflate(R.layout.game_mode_item, parent, false)
            // A null parent with attachToParent true throws through !! here, where the other
            // factories skip the add.
            if (attachToParent) parent!!.addView(root)
            // The FrameLayout cast happens here rather than at inflation, and throws if the layout
            // root is another type.
            return GameModeItemBinding(
                root as FrameLayout,
                root.findViewById(R.id.background_view),
                root.findViewById(R.id.badge),
                root.findViewById(R.id.button),
                root.findViewById(R.id.level_text),
                root.findViewById(R.id.color_num_text),
                root.findViewById(R.id.stitch_num_text),
                root.findViewById(R.id.description),
            )
        }
    }
}

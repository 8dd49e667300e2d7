/*
 * Gives the help dialog typed access to its inflated layout. inflate builds the view tree and
 * passes it to bind, which casts the root and looks up the animation, title and description views
 * by id. The dialog then fills these views with the current page.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.dradenex.coloring.crossstitch.R

/** View binding of help_dialog (HelpDialogFragment): the animation and the title and text of its current part. */
class HelpDialogBinding(
    private val rootView: LinearLayout,
    @JvmField val animation: LottieAnimationView,
    @JvmField val title: TextView,
    @JvmField val description: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflates with a null parent and no attach, so the caller must place getRoot() in its
         * window or container itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HelpDialogBinding = bind(inflater.inflate(R.layout.help_dialog, null, false))

        /**
         * Throws ClassCastException if the layout's root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(root: View): HelpDialogBinding = HelpDialogBinding(
            root as LinearLayout,
            root.findViewById(R.id.animation),
            root.findViewById(R.id.title),
            root.findViewById(R.id.description),
        )
    }
}

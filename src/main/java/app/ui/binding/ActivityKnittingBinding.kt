/*
 * Binds the cross-stitch game screen's layout to typed fields. Both inflate overloads end in bind,
 * which casts the root to CoordinatorLayout and resolves each of the seventeen child ids through
 * find. A missing id stops binding with a NullPointerException that names the resource, so no
 * field is ever left null.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.view.CountdownImageView
import com.dradenex.coloring.crossstitch.ui.view.KnittingView

/** Binding of activity_knitting: the cross-stitch game screen. */
class ActivityKnittingBinding private constructor(
    private val rootView: CoordinatorLayout,
    @JvmField val rootLayout: CoordinatorLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val knittingView: KnittingView,
    @JvmField val magnifierBackground: View,
    @JvmField val magnifierView: ImageView,
    @JvmField val zoomInButton: Button,
    @JvmField val zoomOutButton: Button,
    @JvmField val btnAdFree: CountdownImageView,
    @JvmField val undoButton: Button,
    @JvmField val redoButton: Button,
    @JvmField val eraserButton: Button,
    @JvmField val locateButton: Button,
    @JvmField val hintButton: Button,
    @JvmField val protectButton: Button,
    @JvmField val paintButton: Button,
    @JvmField val colorRecyclerView: RecyclerView,
    @JvmField val adContainer: FrameLayout,
    @JvmField val snackbarContainer: CoordinatorLayout,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        /**
         * Same as the three-argument form with no parent and no attach.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityKnittingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityKnittingBinding {
            // Passing parent with attachToParent false still lets the root take its LayoutParams
            // from parent; the view is added by hand on the next line.
            val root = inflater.inflate(R.layout.activity_knitting, parent, false)
            // attachToParent true with a null parent throws NullPointerException here.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityKnittingBinding {
            // The same CoordinatorLayout fills both rootView and rootLayout; a root of another
            // type throws ClassCastException.
            val root = rootView as CoordinatorLayout
            return ActivityKnittingBinding(
                root, root, find(rootView, R.id.toolbar), find(rootView, R.id.knittingView), find(rootView, R.id.magnifierBackground),
                find(rootView, R.id.magnifierView), find(rootView, R.id.zoomInButton), find(rootView, R.id.zoomOutButton),
                find(rootView, R.id.btnAdFree), find(rootView, R.id.undoButton), find(rootView, R.id.redoButton),
                find(rootView, R.id.eraserButton), find(rootView, R.id.locateButton), find(rootView, R.id.hintButton),
                find(rootView, R.id.protectButton), find(rootView, R.id.paintButton), find(rootView, R.id.colorRecyclerView),
                find(rootView, R.id.adContainer), find(rootView, R.id.snackbarContainer)
            )
        }

        /**
         * findChildViewById searches the views below rootView. A null result becomes a
         * NullPointerException whose message carries getResourceName(id), so the missing view is
         * named. A view of the wrong type only fails with ClassCastException once it is passed to
         * the constructor.
         */
        private fun <T : View> find(rootView: View, id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}

/*
 * Inflates work_activity with no parent and keeps its root, toolbar and native ad view for the
 * activity to show and fill.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R
import com.google.android.ads.nativetemplates.TemplateView

/** View binding of work_activity: My works' toolbar, the fragment container and the native ad. */
class WorkActivityBinding(
    private val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val nativeTemplateView: TemplateView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WorkActivityBinding {
            // Without a parent the root has no layout params from a container; a root that is not
            // a LinearLayout makes the cast throw.
            val root = inflater.inflate(R.layout.work_activity, null, false) as LinearLayout
            return WorkActivityBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.nativeTemplateView))
        }
    }
}

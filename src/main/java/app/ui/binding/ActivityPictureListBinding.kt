/*
 * Holds typed references to the picture list screen's views: the collapsing app bar with its
 * toolbar, cover image and poster frame, the name, size and price texts, the info bar and action
 * button, the list inside an intercepting coordinator layout, and a floating image view. It has no
 * inflate or bind, so its creator must pass every view, none of them nullable.
 */
package app.ui.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.ui.view.FloatingImageView
import com.dradenex.coloring.crossstitch.ui.view.InterceptCoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * View binding of activity_picture_list; PictureListActivity looks every view up itself.
 */
class ActivityPictureListBinding(
    private val rootView: FrameLayout,
    @JvmField val floatingImage: FloatingImageView,
    @JvmField val appBar: AppBarLayout,
    @JvmField val boundary: View,
    @JvmField val actionButton: TextView,
    @JvmField val infoBar: LinearLayout,
    @JvmField val coverImage: AppCompatImageView,
    @JvmField val container: InterceptCoordinatorLayout,
    @JvmField val posterFrame: View,
    @JvmField val nameText: TextView,
    @JvmField val sizeText: TextView,
    @JvmField val priceText: TextView,
    @JvmField val pictureList: RecyclerView,
    @JvmField val toolbar: Toolbar,
    @JvmField val collapsingToolbar: CollapsingToolbarLayout,
) : ViewBinding {
    /**
     * Returns the FrameLayout given first to the constructor, the top of the screen's view tree.
     */
    override fun getRoot(): FrameLayout = rootView
}

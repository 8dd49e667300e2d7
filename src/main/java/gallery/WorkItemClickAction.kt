/*
 * Handles a click on a work row. With the shared flag set, it opens the image viewer at the
 * clicked position over the whole works list. Otherwise it opens KnittingActivity for that work.
 * The flag is a BooleanRef read at click time, so the creator can change it after the action is
 * built.
 */
package gallery

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.mikaelzero.mojito.MojitoBuilder as ViewerBuilder
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Work
import net.mikaelzero.mojito.bean.ActivityConfig as ViewerConfig
import android.app.Activity
import dagger.hilt.android.internal.managers.FragmentComponentManager
import kotlin.jvm.internal.Ref
import net.mikaelzero.mojito.ui.ImageMojitoActivity
import app.data.DatabaseUpdate as PreviewImages

/**
 * Item click action for MyWorkFragment: opens the image viewer when [imageViewerEnabled] is set,
 * otherwise opens the work in KnittingActivity.
 */
class WorkItemClickAction(
    val imageViewerEnabled: Ref.BooleanRef,
    val recyclerView: RecyclerView,
    val works: List<Work>,
) : Function3<View, Work, Int, Unit> {

    override fun invoke(view: View, item: Work, position: Int) {
        if (imageViewerEnabled.element) {
            val images = PreviewImages(position, 3, works)
            val target: View = recyclerView
            val context = target.context
            val builder = ViewerBuilder()
            val extras = HashMap<Any?, Any?>()
            builder.autoLoad = true
            // PreviewImages fills the builder, which then supplies the images, view parameters and
            // start position read next.
            images.invoke(builder)
            val startPosition = builder.position
            val config = ViewerConfig(
                builder.images,
                null,
                builder.viewParams,
                startPosition,
                0,
                0,
                builder.autoLoad,
                extras,
            )
            ImageMojitoActivity.hasShowedAnimMap.put(startPosition, false)
            // The configuration reaches the viewer through this static field, not through the
            // intent, so it must be set before startActivity.
            ImageMojitoActivity.config = config
            val activity = FragmentComponentManager.findActivity(context) as? Activity
            val intent = Intent(activity, ImageMojitoActivity::class.java)
            activity?.startActivity(intent)
            // Both calls are skipped when no Activity is found from the context, and passing 0, 0
            // turns off the transition animation.
            activity?.overridePendingTransition(0, 0)
        } else {
            val intent = Intent(view.context, KnittingActivity::class.java)
            intent.putExtra("imgPath", item.picPath)
            intent.putExtra("wid", item.wid)
            view.context.startActivity(intent)
        }
    }
}

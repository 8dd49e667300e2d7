package app.render

import app.export.FilterItem
import com.dradenex.coloring.export.FilterActivity

/**
 * GL-thread task of the filter screen (kind 4): the chosen filter's settings become the export
 * view's pending filter, which its renderer loads on the next frame.
 */
class ExportRunnable(val kind: Int, val activity: FilterActivity, val filter: FilterItem) : Runnable {
    override fun run() {
        activity.exportView.pendingFilter = activity.effectJsonByTitle[filter.title]
        activity.exportView.requestRender()
    }
}

package app.wrapper

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.view.Display
import android.view.View
import android.view.WindowMetrics
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.gallery.GroupActionListener
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryFragment
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds one of several small behaviours; [type] tells which one [target] belongs to.
 */
class MultiWrapper(
    @JvmField var target: Any?,
    @JvmField val type: Int
) : GroupActionListener {

    fun setPlayState(state: Int) {
        val that = target as KnittingActivity

        // An unchanged state returns early, so nothing is saved and no message is sent.
        if (that.viewModel.points == state) {
            return
        }

        that.viewModel.points = state

        if (state == 1)
            // The start time is recorded only when entering state 1.
            that.viewModel.adFreeStartTime = System.currentTimeMillis()

        val knittingViewModel = that.viewModel
        // The view model and id are read on the calling thread before the IO coroutine starts.
        // This throws if workId is null.
        val id = that.viewModel.workId!!
        knittingViewModel.viewModelScope.launch(Dispatchers.IO) {
            knittingViewModel.saveState(state, id)
        }

        // Pending messages are removed first, so at most one message 1 is queued.
        that.handler.removeMessages(1)

        that.handler.sendEmptyMessage(1)
    }

    override fun onGroupAction(view: View, imgView: View, ctg: Group) {
        val local = IntArray(2)
        view.getLocationInWindow(local)
        val top = local[1]
        val left = local[0]
        val coverWidth = imgView.width
        val coverHeight = imgView.height
        val intentToPictureActivity = Intent(view.context, PictureListActivity::class.java)
        // The cover's window position and size are sent along with the window size.
        intentToPictureActivity.putExtra("id", ctg.id)
        intentToPictureActivity.putExtra("cover", ctg.coverPath())
        intentToPictureActivity.putExtra("top", top)
        intentToPictureActivity.putExtra("width", coverWidth)
        intentToPictureActivity.putExtra("left", left)
        intentToPictureActivity.putExtra("height", coverHeight)
        val size = Point()
        // currentWindowMetrics exists only from API 30. Older versions read the size from the
        // default display.
        // The group list is hosted by CategoryFragment (type 1) or by CategoryActivity (type 12).
        val host = (target as? CategoryFragment)?.requireActivity() ?: target as Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            host.apply {
                val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
                size.x = windowMetrics.bounds.width()
                size.y = windowMetrics.bounds.height()
            }
        } else {
            val display: Display? =
                host.windowManager.defaultDisplay
            display!!.getSize(size)
        }
        intentToPictureActivity.putExtra("winWidth", size.x)
        intentToPictureActivity.putExtra("winHeight", size.y)
        ContextCompat.startActivity(view.context, intentToPictureActivity, null)
    }
}

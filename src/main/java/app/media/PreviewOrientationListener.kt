/*
 * Resizes the video preview when the orientation radio changes. The checked id maps to square
 * 720x720, portrait 720x1280 or, for any other id, landscape 1280x720. The controller is then
 * marked finished, resized and reattached to the preview view, and previewDelayedUnlock runs in
 * the activity's lifecycle scope.
 */
package app.media

import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import com.dradenex.coloring.crossstitch.R
import kotlinx.coroutines.launch

class PreviewOrientationListener(
    private val activity: PreviewActivity
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val width: Int
        val height: Int
        val supplier = activity
        val orientation = if (checkedId == R.id.radio_square) {
            1
        } else if (checkedId == R.id.radio_portrait) {
            2
        } else {
            3
        }
        if (orientation == 2) {
            width = 720
            height = 1280
        } else if (orientation != 3) {
            width = 720
            height = 720
        } else {
            width = 1280
            height = 720
        }
        // With a null controller the safe calls skip finishing and resizing, and setDrawable still
        // receives null.
        supplier.videoController?.finished = true
        supplier.videoController?.resize(width, height)
        supplier.binding.videoPreview.setDrawable(supplier.videoController)
        supplier.lifecycleScope.launch {
            supplier.previewDelayedUnlock()
        }
    }
}

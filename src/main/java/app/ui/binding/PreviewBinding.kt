package app.ui.binding

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.ui.view.VideoPreview
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText

/**
 * Binding of the video preview screen: avatar, watermark switch, player name, the animated
 * preview, the orientation choice and the export button. PreviewActivity looks the views up.
 */
class PreviewBinding(
    private val rootView: LinearLayout,
    @JvmField val previewImage: ShapeableImageView,
    @JvmField val checkBox: CheckBox,
    @JvmField val titleInput: TextInputEditText,
    @JvmField val videoPreview: VideoPreview,
    @JvmField val orientationGroup: RadioGroup,
    @JvmField val saveButton: TextView,
    @JvmField val toolbar: Toolbar,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}

package app.ui.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R
import com.google.android.material.card.MaterialCardView

/**
 * View binding of share_dialog_layout (ShareDialogFragment): the bonus lines and hints, the picture
 * card (shareButton) and the video card's image (cancelButton).
 */
class ShareDialogLayoutBinding(
    private val rootView: LinearLayout,
    @JvmField val firstText: TextView,
    @JvmField val secondText: TextView,
    @JvmField val compactHint: TextView,
    @JvmField val firstHint: TextView,
    @JvmField val secondHint: TextView,
) : ViewBinding {
    @JvmField val shareButton: MaterialCardView = rootView.findViewById(R.id.share_button)
    @JvmField val cancelButton: ImageView = rootView.findViewById(R.id.cancel_button)

    override fun getRoot(): LinearLayout = rootView
}

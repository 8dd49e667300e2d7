package bindings

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * View binding of bean_button_view (BeansDialogFragment, the pan mode): the manual card (cardZero),
 * the auto-pan card (cardOne) and the ad-loading indicator with its text. UiUpdateCallback reads
 * the indicator, the auto-pan card and the text as loadingIndicator, card and statusText.
 */
class ViewModelDelegate(
    private val rootView: LinearLayout,
    @JvmField val loadingText: TextView,
    @JvmField val cardOne: MaterialCardView,
    @JvmField val cardZero: MaterialCardView,
    @JvmField val progress: CircularProgressIndicator,
    kind: Int,
) : ViewBinding {
    val loadingIndicator get() = progress
    val card get() = cardOne
    val statusText get() = loadingText

    override fun getRoot(): LinearLayout = rootView
}

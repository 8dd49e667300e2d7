/*
 * Inflates unpick_dialog with no parent and wraps its LinearLayout root and the dialog's views.
 * bind maps ids to roles whose names differ from them: primary_text is costButton, watch_ad
 * actionButton, beans_link linkButton and vip_icon closeButton.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of unpick_dialog (BeanPurchaseDialogFragment): pay the cost, watch an ad, the free
 * unpicks (one view: its count shows while any are left, in place of the ad button), the bean store
 * and the subscription.
 */
class BeanDialogBinding(
    private val rootView: LinearLayout,
    @JvmField val iconImage: AppCompatImageView,
    @JvmField val messageText: TextView,
    @JvmField val noteText: TextView,
    @JvmField val priceText: TextView,
    @JvmField val costButton: TextView,
    @JvmField val actionButton: TextView,
    @JvmField val extraButton: TextView,
    @JvmField val countText: TextView,
    @JvmField val linkButton: TextView,
    @JvmField val closeButton: ImageView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * No parent is given, so the root has no layout params until its host attaches it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BeanDialogBinding = bind(inflater.inflate(R.layout.unpick_dialog, null, false))

        @JvmStatic
        fun bind(root: View): BeanDialogBinding {
            // Looked up once and passed for both extraButton and countText, so text or visibility
            // set through one field shows through the other.
            val free = root.findViewById<TextView>(R.id.free_use)
            // The cast fails unless the layout's root is a LinearLayout; the arguments follow the
            // constructor's order.
            return BeanDialogBinding(
                root as LinearLayout,
                root.findViewById(R.id.unpick_icon),
                root.findViewById(R.id.message_text),
                root.findViewById(R.id.note_text),
                root.findViewById(R.id.price_text),
                root.findViewById(R.id.primary_text),
                root.findViewById(R.id.watch_ad),
                free,
                free,
                root.findViewById(R.id.beans_link),
                root.findViewById(R.id.vip_icon),
            )
        }
    }
}

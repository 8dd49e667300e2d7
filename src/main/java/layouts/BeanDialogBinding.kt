/*
 * Holds the protect_thread_dialog views as fields. inflate creates the layout with no parent, and
 * bind finds each child by id in constructor order.
 */
package layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/**
 * View binding of protect_thread_dialog (PurchaseBeansDialogFragment): the balance, the thread and
 * the price, pay, watch an ad, the bean store and the subscription.
 */
class BeanDialogBinding(
    private val rootView: LinearLayout,
    @JvmField val countText: TextView,
    @JvmField val ownedText: TextView,
    @JvmField val requiredText: TextView,
    @JvmField val maxText: TextView,
    @JvmField val buyButton: TextView,
    @JvmField val purchaseText: TextView,
    @JvmField val closeButton: ImageView,
) : ViewBinding {
    /**
     * The root is the LinearLayout given to the constructor.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The layout is inflated without a parent, so its root's layout_ attributes are dropped.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BeanDialogBinding = bind(inflater.inflate(R.layout.protect_thread_dialog, null, false))

        /**
         * A root that isn't a LinearLayout throws ClassCastException. A missing id gives null to a
         * non-null parameter and fails with a NullPointerException.
         */
        @JvmStatic
        fun bind(root: View): BeanDialogBinding = BeanDialogBinding(
            root as LinearLayout,
            root.findViewById(R.id.count_text),
            root.findViewById(R.id.owned_text),
            root.findViewById(R.id.required_text),
            root.findViewById(R.id.max_text),
            root.findViewById(R.id.buy_button),
            root.findViewById(R.id.purchase_text),
            root.findViewById(R.id.close_button),
        )
    }
}

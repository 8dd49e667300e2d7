package purchasebinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * View binding of purchase_dialog (PictureUnlockDialog): the picture, the bean store (closeIcon),
 * the balance, the free import, pay with beans (beanCount), the subscription, the note and close.
 */
class PurchaseDialogBinding(
    @JvmField val dialogLayout: LinearLayout,
    @JvmField val closeIcon: ImageView,
    @JvmField val beanCountText: TextView,
    @JvmField val freeImport: TextView,
    @JvmField val pictureView: ImageView,
    @JvmField val beanCount: TextView,
    @JvmField val subscribeButton: TextView,
    @JvmField val description: TextView,
    @JvmField val closeButton: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = dialogLayout
}

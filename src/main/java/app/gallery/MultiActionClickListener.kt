/*
 * Routes a click to one of many actions chosen by actionId, casting payload to the type that
 * action needs. The actions dismiss a popup, open the subscription screen, launch an image picker,
 * start a purchase, save a custom palette, go back, play a video, or show rewarded ads before
 * granting a reward. Ad readiness, ad display and the VIP flag all come from KnittingApp. Payload
 * and id are fixed when the listener is built, so each instance always runs the same branch.
 */
package app.gallery

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.View
import app.colorpicker.ColorItem
import app.colorpicker.ColorPaletteHost
import app.dialog.PurchaseBeansDialogFragment
import app.dialog.RewardAdDialogFragment
import app.dialog.SignInDialogFragment
import com.dradenex.coloring.colorpicker.CustomPaletteFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.CategoryActivity
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import kotlin.jvm.internal.Ref
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import ui.purchase.PurchaseHeaderViewHolder
import ui.purchase.PurchaseItemViewHolder
import ui.purchase.PurchaseViewHolder

/**
 * The payload's runtime type must match the action, or the cast in onClick throws
 * ClassCastException.
 */
class MultiActionClickListener(
    val payload: Any,
    val actionId: Int
) : View.OnClickListener {

    // A palette host always gets action 14, whatever id is passed
    constructor(host: ColorPaletteHost, ignoredId: Int) : this(host as Any, 14)

    override fun onClick(view: View) {
        when (actionId) {
            // The popup is read from the ObjectRef at click time, so it can be set after this
            // listener is created.
            0 -> {
                ((this.payload as Ref.ObjectRef<*>).element as PopupWindow).dismiss()
            }
            1 -> {
                val it = this.payload as UnlockGroupDialogFragment
                val intent = Intent(it.activity, SubscribeActivity::class.java)
                it.requireActivity().startActivity(intent)
            }
            2 -> {
                val it = this.payload as UserPicturesFragment
                val string = it.getString(R.string.title_gallery_select_picture)
                with(it.hostViewModel) {
                    chooserTitle = string
                    val intents = ArrayList<Parcelable>()
                    val context: Context = activity
                    val pm = context.packageManager
                    val sdk = Build.VERSION.SDK_INT
                    val pckName = context.packageName
                    val hasCamera3 = try {
                        val flags = PackageManager.GET_PERMISSIONS.toLong()
                        // API 33 and later take the PackageInfoFlags overload, while older levels
                        // take the same GET_PERMISSIONS flag as an int.
                        val pInfo = if (sdk >= 33) {
                            context.packageManager.getPackageInfo(pckName, PackageManager.PackageInfoFlags.of(flags))
                        } else {
                            @Suppress("DEPRECATION")
                            context.packageManager.getPackageInfo(pckName, flags.toInt())
                        }
                        val permissions = pInfo.requestedPermissions
                        // This is true only when the manifest requests CAMERA, compared ignoring
                        // case. A null permission list or a missing package gives false.
                        permissions?.any { it?.equals("android.permission.CAMERA", ignoreCase = true) == true } ?: false
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        false
                    }
                    if (hasCamera3) {
                        context.checkSelfPermission("android.permission.CAMERA")
                    }
                    // GET_CONTENT handlers are used whenever any exist. ACTION_PICK is queried
                    // only when none are found.
                    val it2 = queryIntentActivities(pm, Intent.ACTION_GET_CONTENT)
                    intents.addAll(if (it2.isEmpty()) queryIntentActivities(pm, Intent.ACTION_PICK) else it2)
                    val intent = if (intents.isEmpty()) {
                        Intent()
                    } else {
                        Intent(Intent.ACTION_CHOOSER, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                            action = Intent.ACTION_PICK
                            type = "image/*"
                        }
                    }
                    // The found activities are passed as initial intents so the chooser lists them
                    // next to the wrapped intent. The chooser is then started through launcher.
                    var intent2 = Intent.createChooser(intent, chooserTitle)
                    intent2.putExtra("android.intent.extra.INITIAL_INTENTS", intents.toTypedArray())
                    launcher.launch(intent2)
                }
            }
            3 -> {
                val it = this.payload as PurchaseViewHolder
                with(it.viewModel) {
                    // sku must be non-null here, or the purchase throws before it starts.
                    repository.dataSource.purchase(it.binding.sku!!, it.activity)
                }
            }
            // This is the same purchase path as action 3, for item view holders, with the same
            // non-null sku requirement.
            4 -> {
                val it = this.payload as PurchaseItemViewHolder
                with(it.viewModel) {
                    repository.dataSource.purchase(it.binding.sku!!, it.activity)
                }
            }
            // Opens SubscribeActivity from the header holder's activity, with no options bundle.
            5 -> {
                val it = this.payload as PurchaseHeaderViewHolder
                val intent = Intent(it.activity, SubscribeActivity::class.java)
                ContextCompat.startActivity(it.activity, intent, null)
            }
            13 -> {
                val it = this.payload as CustomPaletteFragment
                it.viewModelLazy.value.let { paletteViewModel ->
                    val palette = paletteViewModel.selectedPalette.value ?: ColorItem.createCustom()
                    // Ball i's mainColor goes into palette slot i. The palette therefore needs at
                    // least as many slots as there are balls, and a null ball throws.
                    for (index in 0 until it.colorBalls.size) {
                        palette.colors[index] = it.colorBalls[index]!!.mainColor
                    }

                    val currentList = mutableListOf<ColorItem>().apply {
                        paletteViewModel.paletteList.value?.let { addAll(it) }
                    }
                    // The copied list is written back and persisted only when selectedIndex is
                    // inside it. For example, index 2 in a 3-item list saves, while 3 or -1 does
                    // not. The selection is cleared in both cases.
                    if (currentList.size > paletteViewModel.selectedIndex && paletteViewModel.selectedIndex >= 0) {
                        currentList[paletteViewModel.selectedIndex] = palette
                        paletteViewModel.paletteList.value = currentList

                        paletteViewModel.persist()
                    }
                    paletteViewModel.selectedPalette.value = null
                }
            }
            14 -> {
                // Only checks the host type; nothing else happens
                this.payload as ColorPaletteHost
            }
            15 -> {
                (this.payload as CategoryActivity).onBackPressed()
            }
            // Starts playback and hides the play button on the same tap.
            16 -> {
                val it = this.payload as ShareVideoActivity
                with(it.binding) {
                    videoView.start()
                    playButton.visibility = View.GONE
                }
            }
            17 -> {
                (this.payload as RewardAdDialogFragment).let {
                    // A purchase is cancelled only when the dialog is set. The dialog closes either way.
                    it.dialog?.let { purchaseOwner ->
                        it.purchaseHelper?.onCancel(purchaseOwner)
                    }
                    it.dismiss()
                }
            }
            18 -> {
                val it = KnittingApp.instance
                // Without a ready ad, only a log line is written and the dialog stays open. With
                // one, the dialog is dismissed right after the ad is shown, and onClaimSuccess
                // runs later from the reward callback.
                if (KnittingApp.instance.isRewardedAdReady) {
                    val app = KnittingApp.instance
                    val fragment = this.payload as SignInDialogFragment
                    val activity = fragment.requireActivity()
                    app.showRewardedAd(
                        activity,
                        null
                    ) { rewardItem ->
                        fragment.onClaimSuccess()
                    }
                    fragment.dismiss()
                } else {
                    Log.d("Knitting", "The rewarded ad wasn't ready yet.")
                }
            }
            19 -> {
                val it = KnittingApp.instance
                // This is the same flow as action 18 for the bean purchase dialog, with onAdReward
                // as the reward callback.
                if (KnittingApp.instance.isRewardedAdReady) {
                    val app = KnittingApp.instance
                    val fragment = this.payload as PurchaseBeansDialogFragment
                    val activity = fragment.requireActivity()
                    app.showRewardedAd(
                        activity,
                        null
                    ) { rewardItem ->
                        fragment.onAdReward()
                    }
                    fragment.dismiss()
                } else {
                    Log.d("Knitting", "The rewarded ad wasn't ready yet.")
                }
            }
            else -> {
                val it = KnittingApp.instance
                val ready = KnittingApp.instance.isRewardedAdReady
                val fragment = this.payload as SignInDialogFragment
                // VIP users, and users with no ready ad, get onClaimSuccess at once without an ad.
                // Everyone else gets it only from the reward callback. This branch never dismisses
                // the fragment.
                if (ready && !KnittingApp.isVip) {
                    val app = KnittingApp.instance
                    val activity = fragment.requireActivity()
                    app.showRewardedAd(
                        activity,
                        null
                    ) { rewardItem ->
                        fragment.onClaimSuccess()
                    }
                } else {
                    fragment.onClaimSuccess()
                    Log.d("Knitting", "The rewarded ad wasn't ready yet.")
                }
            }
        }
    }
}

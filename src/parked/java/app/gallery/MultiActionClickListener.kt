/*
 * Routes a click to one of many actions chosen by actionId, casting payload to the type that
 * action needs. The actions dismiss a popup, open the subscription screen, launch an image picker,
 * start a purchase, save a custom palette, go back, play a video, or show rewarded ads before
 * granting a reward. Ad readiness and display come from AdManagerHolder, while the VIP flag comes
 * from KnittingApp. Actions 6 to 12 hand the click to objects from library packages, including a
 * password field toggle, and each instance always runs the same branch.
 */
package app.gallery

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import app.ads.AdManagerHolder
import app.colorpicker.ColorItem
import app.colorpicker.ColorPaletteHost
import app.dialog.AdPromptFragment
import app.dialog.RewardedAdDialog
import app.dialog.RewardedAdFragment
import app.dialog.RewardedVideoFragment
import com.dradenex.coloring.colorpicker.CustomPaletteFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.CategoryActivity
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.firebase.ui.auth.ui.phone.CheckPhoneNumberFragment
import kotlin.jvm.internal.Ref
import popup.PopupDialog
import ui.purchase.PurchaseOptionHolder
import ui.purchase.PurchaseProductHolder
import ui.purchase.SubscribeLauncher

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
            // The element must be a PopupDialog when the click arrives. The ObjectRef lets it be
            // set after the listener is constructed.
            0 -> {
                ((this.payload as Ref.ObjectRef<*>).element as PopupDialog).dismiss()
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
                    title = string
                    val intents = ArrayList<Parcelable>()
                    val context: Context = owner.requireActivity()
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
                    val it2 = findActivities(pm, Intent.ACTION_GET_CONTENT)
                    intents.addAll(if (it2.isEmpty()) findActivities(pm, Intent.ACTION_PICK) else it2)
                    val intent = if (intents.isEmpty()) {
                        Intent()
                    } else {
                        Intent(Intent.ACTION_CHOOSER, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                            action = Intent.ACTION_PICK
                            type = "image/*"
                        }
                    }
                    // The found activities are passed as initial intents so the chooser lists them
                    // beside the wrapped intent. The chooser is then handed to launcher.
                    var intent2 = Intent.createChooser(intent, title)
                    intent2.putExtra("android.intent.extra.INITIAL_INTENTS", intents.toTypedArray())
                    launcher.a(intent2)
                }
            }
            3 -> {
                val it = this.payload as PurchaseProductHolder
                with(it.viewModel) {
                    // productId must be non-null, or the !! throws before billing is reached.
                    billing.purchase(it.binding.productId!!, it.activity)
                }
            }
            // optionId has the same non-null requirement for option holders.
            4 -> {
                val it = this.payload as PurchaseOptionHolder
                with(it.viewModel) {
                    billing.purchase(it.binding.optionId!!, it.activity)
                }
            }
            5 -> {
                val it = this.payload as SubscribeLauncher
                val intent = Intent(it.activity, SubscribeActivity::class.java)
                C0.d_2.startActivity(it.activity, intent, null)
            }
            // Actions 6 to 11 only cast the payload and call one method on it, so the cast type
            // decides which object acts.
            6 -> {
                (this.payload as com.facebook.internal.f0_2).cancel()
            }
            7 -> {
                (this.payload as com.facebook.login.i_2).p()
            }
            8 -> {
                // The clicked view is passed through to the static call together with the
                // fragment.
                CheckPhoneNumberFragment.j(this.payload as CheckPhoneNumberFragment, view)
            }
            9 -> {
                (this.payload as com.google.android.material.datepicker.l_2).n()
            }
            10 -> {
                val it = this.payload as g6.d_2
                // When i is null nothing runs. Otherwise its text is cleared before q is called on
                // the payload.
                it.i?.apply {
                    text?.clear()
                    it.q()
                }
            }
            11 -> {
                (this.payload as g6.j_2).u()
            }
            12 -> {
                val controller = this.payload as g6.t_2
                controller.f?.let {
                    // The cursor end is read before the toggle and restored after it. It is -1
                    // when there is no selection, and then setSelection is skipped.
                    val selection = it.selectionEnd
                    val passwordField = controller.f
                    val transformation = passwordField?.transformationMethod
                    // The branch depends only on whether a PasswordTransformationMethod is set
                    // right now, so each tap flips the masking.
                    when (transformation is PasswordTransformationMethod) {
                        // 密碼模式 -> 普通文字模式
                        true -> {
                            controller.f.transformationMethod = null
                        }
                        // 普通文字模式 -> 密碼模式
                        else -> controller.f.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    // 必須將游標維持在原本的位置
                    if (selection >= 0) {
                        controller.f.setSelection(selection)
                    }
                    // q is called after every toggle, but only inside the null check on f.
                    controller.q()
                }
            }
            13 -> {
                val it = this.payload as CustomPaletteFragment
                it.viewModelLazy.value.let { paletteViewModel ->
                    val palette = paletteViewModel.selectedPalette.d() as ColorItem? ?: ColorItem.createCustom()
                    // Ball i's mainColor goes into palette slot i, so the palette needs at least
                    // as many slots as there are balls.
                    for (index in 0 until it.colorBalls.size) {
                        palette.colors[index] = it.colorBalls[index].mainColor
                    }

                    val currentList = mutableListOf<ColorItem>().apply {
                        paletteViewModel.paletteList.d()?.let { addAll(it) }
                    }
                    // The copied list is written back and persisted only when selectedIndex is
                    // inside it. For example, index 2 in a 3-item list saves, while 3 or -1 does
                    // not. The selection is cleared in both cases.
                    if (currentList.size > paletteViewModel.selectedIndex && paletteViewModel.selectedIndex >= 0) {
                        currentList[paletteViewModel.selectedIndex] = palette
                        paletteViewModel.paletteList.k(currentList)

                        paletteViewModel.persist()
                    }
                    paletteViewModel.selectedPalette.k(null)
                }
            }
            14 -> {
                // Only checks the host type; nothing else happens
                this.payload as ColorPaletteHost
            }
            15 -> {
                (this.payload as CategoryActivity).onBackPressed()
            }
            // Starts playback and hides the thumbnail on the same tap.
            16 -> {
                val it = this.payload as ShareVideoActivity
                with(it.binding) {
                    videoView.start()
                    thumbnail.visibility = View.GONE
                }
            }
            17 -> {
                (this.payload as RewardedAdDialog).let {
                    // purchaseHelper.onCancel runs only when A is non-null, while j(false, false)
                    // is called either way.
                    it.A?.let { purchaseOwner ->
                        it.purchaseHelper?.onCancel(purchaseOwner)
                    }
                    it.j(false, false)
                }
            }
            18 -> {
                val it = KnittingApp.instance
                // Without a ready ad, only a log line is written and the fragment stays. With one,
                // j(false, false) runs right after the ad is shown, and onClaimSuccess waits for
                // the reward callback, whose two arguments are ignored.
                if (AdManagerHolder.instance().isRewardedAdReady) {
                    val app = AdManagerHolder.instance()
                    val fragment = this.payload as RewardedAdFragment
                    val activity = fragment.requireActivity()
                    app.showRewardedAd(
                        activity,
                        null
                    ) { adapter, totalBeans ->
                        fragment.onClaimSuccess()
                    }
                    fragment.j(false, false)
                } else {
                    Log.d("Knitting", "The rewarded ad wasn't ready yet.")
                }
            }
            // This is the same flow as action 18 for RewardedVideoFragment, with onAdReward as the
            // reward callback.
            19 -> {
                val it = KnittingApp.instance
                if (AdManagerHolder.instance().isRewardedAdReady) {
                    val app = AdManagerHolder.instance()
                    val fragment = this.payload as RewardedVideoFragment
                    val activity = fragment.requireActivity()
                    app.showRewardedAd(
                        activity,
                        null
                    ) { adapter, totalBeans ->
                        fragment.onAdReward()
                    }
                    fragment.j(false, false)
                } else {
                    Log.d("Knitting", "The rewarded ad wasn't ready yet.")
                }
            }
            else -> {
                val it = KnittingApp.instance
                val ready = AdManagerHolder.instance().isRewardedAdReady
                val fragment = this.payload as AdPromptFragment
                // VIP users, and users with no ready ad, get onClaimSuccess at once without an ad.
                // Everyone else gets it only from the reward callback. This branch never calls j
                // on the fragment.
                if (ready && !KnittingApp.isVip) {
                    val app = AdManagerHolder.instance()
                    val activity = fragment.requireActivity()
                    app.showRewardedAd(
                        activity,
                        null
                    ) { adapter, totalBeans ->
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

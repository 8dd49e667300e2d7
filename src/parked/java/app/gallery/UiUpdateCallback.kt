/*
 * Dispatches one value to one target by the integer type fixed at construction, serving as a
 * general Function1 callback for UI, remote-config, serialization, database and
 * collection-printing work. Each branch casts value and target to what it expects, and a mismatch
 * throws ClassCastException. Many branches return Unit. Types 2, 7, 8, 10, 11, 13 to 16 and 20
 * return a value from the target or a built label, so the caller's result depends on the type. Any
 * type outside 0 to 20 falls into the last branch, which expects a BeansDialogFragment.
 */
package app.gallery

import android.animation.ObjectAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast
import app.ads.AdManagerHolder
import app.app.nav.EntryNavigator
import app.app.nav.NavEntryAction
import app.collections.CollectionSelf
import app.collections.MapSelf
import app.database.DatabaseConfig
import app.database.DatabaseFactory
import app.database.DatabaseHolder
import app.dialog.BeansDialogFragment
import app.lookup.ItemLookup
import app.media.AdActivity
import app.palette.ColorPalette
import app.serial.SerialDescriptorBuilder
import app.serial.plugin.SerialDescriptorTable
import app.sqlite.Database
import app.task.DatabaseTask
import ui.purchase.TransactionAdapter
import ui.purchase.TransactionHistoryDialogFragment
import cloud.dalvetec.SyncWorksAction
import cloud.dalvetec.WorkRepository
import com.dradenex.coloring.R
import com.dradenex.coloring.colorpicker.CustomPaletteFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import com.dradenex.coloring.editor.ColoringViewModel
import com.google.android.gms.ads.AdView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.database.DataSnapshot
import com.google.firebase.datastorage.JavaDataStorage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UiUpdateCallback(val target: Any, val type: Int) :
    Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? = when (type) {
        0 -> run {
            val locked = value as Boolean
            val activity = target as PictureListActivity
            // Example: value true, lockedCount 3 and isUnlocked false reach the last case, so the
            // bar slides down by its own height over 200 ms and isUnlocked becomes true. Value
            // false with lockedCount 3 shows the bar and leaves isUnlocked false.
            if (!locked && activity.lockedCount != 0) {
                activity.binding.bottomBar.setVisibility(0)
            } else if (activity.isUnlocked) {
                activity.binding.bottomBar.setVisibility(8)
            } else {
                val bottomBar = activity.binding.bottomBar
                val animator =
                    ObjectAnimator.ofFloat(bottomBar, "translationY", 0.0f, bottomBar.height.toFloat())
                animator.addListener(GalleryAnimationHandler(activity, 0))
                animator.duration = 200.toLong()
                animator.interpolator = DecelerateInterpolator()
                animator.start()
            }
            // This runs after the branch above, so that branch's isUnlocked check sees the
            // previous call's value.
            activity.isUnlocked = locked || activity.lockedCount == 0
            Unit
        }
        1 -> run {
            val vipCount = value as Int?
            vipCount?.let { count ->
                val binding = (target as UnlockGroupDialogFragment).binding!!
                binding.countText.text = com.facebook.appevents.g_2.a(count)
            }
            Unit
        }
        2 -> run {
            val backStackEntry = value as z1.h_2
            // Returns the NavEntryAction built from the navigator and the entry, rather than Unit.
            NavEntryAction(0, target as EntryNavigator, backStackEntry)
        }
        3 -> run {
            val work = value as List<*>
            val fragment = target as MyWorkFragment
            if (work.isEmpty()) {
                fragment.binding!!.emptyState.visibility = android.view.View.VISIBLE
            } else {
                fragment.binding!!.emptyState.visibility = android.view.View.GONE
            }
            Unit
        }
        4 -> run {
            val beans = value as Int
            if (beans > 0) {
                val dialog = target as TransactionHistoryDialogFragment
                Toast.makeText(dialog.activity!!, R.string.add_beans_success, Toast.LENGTH_LONG).show()
            }
            Unit
        }
        5 -> run {
            val items = value as List<*>
            (target as TransactionAdapter).submitList(items)
            Unit
        }
        6 -> run {
            val fetched = value as Boolean
            Log.d("Knitting", "fetchAndActivate=====" + fetched + "======")
            val interval = (target as FirebaseRemoteConfig).getLong("banner_refresh_time")
            // A missing or zero banner_refresh_time, which getLong reports as 0, falls back to 45.
            KnittingApp.adIntervalMs = if (interval == 0L) 45L else interval
            Unit
        }
        7 -> run {
            val index = value as Int
            val self = target as SerialDescriptorBuilder
            // Builds a label such as "b: " followed by the kind, for index 1 when names[1] is "b";
            // an index outside names or elements throws.
            val name = self.names[index] + ": " + self.elements[index].kind()
            name
        }
        8 -> run {
            (target as DatabaseTask).call()
        }
        9 -> run {
            val db = value as Database
            (target as DatabaseHolder).database = db
            Unit
        }
        10 -> run {
            val config = value as DatabaseConfig
            (target as DatabaseFactory).create(config)
        }
        11 -> run {
            (target as Function0<*>).invoke()
        }
        // the descriptor builder block adds no elements
        12 -> Unit
        13 -> run {
            val index = value as Int
            val table = target as SerialDescriptorTable
            // Same label format as type 7, but the kind comes from elementDescriptor(index).
            table.names[index] + ": " + table.elementDescriptor(index).kind()
        }
        14 -> run {
            // The identity check prints "(this Collection)" for an element that is the collection
            // itself, so a self-containing collection does not recurse into its own toString; a
            // null element prints "null".
            if (value === target as CollectionSelf) "(this Collection)" else value.toString()
        }
        15 -> run {
            val entry = value as Map.Entry<*, *>
            // Key and value are each compared with the map by identity: an entry whose value is
            // the map itself prints as "k=(this Map)".
            val key = entry.key
            (if (key === target as MapSelf) "(this Map)" else key.toString()) + '=' +
                    (entry.value.let { if (it === target as MapSelf) "(this Map)" else it.toString() })
        }
        16 -> run {
            val context = value as Context
            JavaDataStorage.a(target as JavaDataStorage, context)
        }
        17 -> run {
            val colorPalette = value as ColorPalette?
            if (colorPalette != null) {
                val fragment = target as CustomPaletteFragment
                val balls = fragment.colorBalls
                // Each ball takes the palette color at its own index, so colors must be at least
                // as long as colorBalls.
                for (i in balls.indices) {
                    balls[i]!!.setMainColor(colorPalette.colors[i])
                    balls[i]!!.isSelected = false
                }
                var matched = false
                // The first color that is -2 or equals the selected color selects its ball; -2
                // needs no comparison. If nothing matches, ball 0 is selected and the picker,
                // saturation and value bars are set to colors[0].
                for ((j, color) in colorPalette.colors.withIndex()) {
                    if (color != -2) {
                        val selected = (fragment.viewModelLazy.value as ColoringViewModel).selectedColor.value
                        if (selected == null || color != selected) continue
                    }
                    balls[j]!!.isSelected = true
                    matched = true
                    break
                }
                if (!matched) {
                    val color = colorPalette.colors[0]
                    balls[0]!!.isSelected = true
                    fragment.picker.setProgressByColor(color)
                    fragment.saturationBar.setProgressByColor(color)
                    fragment.valueBar.setProgressByColor(color)
                }
            }
            Unit
        }
        18 -> run {
            val premium = value as Boolean
            if (premium) {
                val activity = target as AdActivity
                // The banner is added only once; later premium callbacks find adView set.
                if (activity.adView == null) {
                    activity.adView = AdView(activity)
                    activity.adView!!.setDescendantFocusability(393216)
                    activity.getAdContainer().addView(activity.adView)
                    activity.getAdContainer().getViewTreeObserver()
                        .addOnGlobalLayoutListener(LayoutReadyListener(activity, 5))
                }
            }
            Unit
        }
        19 -> run {
            val snapshot = value as DataSnapshot
            // SyncWorksAction itself is the coroutine block, so it runs on the IO dispatcher and
            // the callback returns without waiting for it.
            GlobalScope.launch(
                Dispatchers.IO,
                block = SyncWorksAction(snapshot, target as WorkRepository, null)
            )
            Unit
        }
        20 -> run {
            val index = value as Int
            (target as ItemLookup).getItem(index)
        }
        else -> run {
            val dialog = target as BeansDialogFragment
            val binding = dialog.binding
            // The indicator hides once the user is VIP, AdManagerHolder reports a ready ad,
            // autoPanEnabled is on or the card is checked. The status text uses the same test
            // without the ad check. A null binding skips both.
            if (binding != null) {
                (binding.loadingIndicator as CircularProgressIndicator).visibility =
                    if (!(KnittingApp.isVip || AdManagerHolder.getInstance().isReady() || dialog.autoPanEnabled)
                        && !(binding.card as MaterialCardView).isChecked
                    )
                        android.view.View.VISIBLE
                    else
                        android.view.View.GONE
                (binding.statusText as TextView).visibility =
                    if (!(KnittingApp.isVip || dialog.autoPanEnabled) && !(binding.card as MaterialCardView).isChecked)
                        android.view.View.VISIBLE
                    else
                        android.view.View.GONE
            }
            Unit
        }
    }
}

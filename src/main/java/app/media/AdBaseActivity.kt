/*
 * Base activity that combines Hilt component wiring with throttled native ad loading. A lazily
 * created ActivityComponentManager, guarded by double-checked locking on componentLock, supplies
 * the generated component and the saved-state holder. savedStateHolder is only filled in
 * onCreateWithAds, and onDestroy clears it and destroys any held native ad. loadAd checks VIP
 * status and a loading flag, then either starts NativeAdLoader on the IO dispatcher or reschedules
 * itself after three seconds. That choice depends on lastAdShowTime, lastAdLoadTime and isPaused,
 * which onPause and onResume toggle.
 */
package app.media

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity
import app.coloring.supplier.Supplier
import app.gallery.ContextAvailableDispatcher
import com.dradenex.coloring.crossstitch.KnittingApp
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AdBaseActivity : AppCompatActivity(), Supplier {

    init {
        // Registers a ContextAvailableDispatcher with the value 11, which runs when the activity's
        // context becomes available during onCreate.
        addOnContextAvailableListener(ContextAvailableDispatcher(this, 11))
    }

    /**
     * Volatile so the unlocked first null check in componentManager() sees a manager published by
     * another thread.
     */
    @Volatile
    @JvmField
    var componentManager: ActivityComponentManager? = null
    @JvmField
    var isPaused = false
    @JvmField
    var lastAdLoadTime: Long = 0
    @JvmField
    var lastAdShowTime: Long = 0
    @JvmField
    var savedStateHolder: SavedStateHandleHolder? = null
    @JvmField
    var nativeAd: NativeAd? = null
    @JvmField
    val componentLock = Any()

    final override fun get(): Any {
        return componentManager().generatedComponent()
    }

    fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentLock) {
                // Checked again inside the lock so two threads that both pass the first check
                // create only one manager.
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }
    final override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            // Wraps the superclass factory with Hilt's activity factory, so view models requested
            // through this activity go through Hilt.
            return DefaultViewModelFactories.getActivityFactory(
                this,
                super.defaultViewModelProviderFactory
            )
        }

    abstract fun onAdsReady()

    @JvmField
    var adLoader: AdLoader? = null
    fun loadAd(context: Context, adPlacement: String) {
        // A VIP user or a loading flag of false ends the call with no retry scheduled; a null flag
        // value does not stop it.
        if (KnittingApp.isVip) {
            return
        } else if (KnittingApp.loadingLiveData.value == false) {
            return
        }

        // interval is clamped to 45..120 seconds
        val interval = Math.max(Math.min(KnittingApp.adInterval, 120L), 45L) * 1000
        // Loads only when the clamped interval has passed since the last shown ad, at least 2500
        // ms have passed since the last load attempt, and the activity is not paused.
        if (System.currentTimeMillis() - lastAdShowTime >= interval &&
            System.currentTimeMillis() - lastAdLoadTime >= 2500 && !isPaused
        ) {
            Log.d("Knitting", "loadingAds==================")
            // Stamped before the launch, so a second call within 2500 ms falls through to the
            // retry path.
            lastAdLoadTime = System.currentTimeMillis()
            // Runs in lifecycleScope on the IO dispatcher, so the load is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO, block = NativeAdLoader(this@AdBaseActivity, context, adPlacement, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        // retry later
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000)
            loadAd(this@AdBaseActivity, adPlacement)
        }
    }

    fun onCreateWithAds(bundle: Bundle?) {
        super.onCreate(bundle)
        val application = application
        // The holder is fetched only when the application object itself implements Supplier.
        if (application is Supplier) {
            savedStateHolder = componentManager().savedStateHandleHolder
            val binding = this.savedStateHolder
            if (binding != null && binding.isInvalid) {
                binding.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    fun onDestroyCleanup() {
        // The superclass teardown runs before the holder is cleared.
        super.onDestroy()
        val binding = this.savedStateHolder
        if (binding != null) {
            binding.clear()
        }
    }

    abstract fun onAdsReset()

    override fun onDestroy() {
        // The native ad is destroyed after the superclass teardown, but the nativeAd field keeps
        // its reference.
        onDestroyCleanup()
        val ad = nativeAd
        if (ad != null) {
            ad.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }
}

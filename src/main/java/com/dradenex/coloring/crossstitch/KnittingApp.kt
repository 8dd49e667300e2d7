/*
 * Sets up the application: Firebase, a Coil image loader that accepts StorageReference data,
 * cached shared preferences, and the interstitial and rewarded ads shared by all screens. onCreate
 * reads the VIP flag before any ad request, and ads are requested at startup only when
 * can_request_ads is stored as true. Loaded ads are held in instance fields, and each show method
 * attaches a full-screen callback before showing. Global flags, flows and the single io executor
 * live in the companion, and instance is set at the start of onCreate.
 */
package com.dradenex.coloring.crossstitch

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import coil.Coil
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import androidx.lifecycle.MutableLiveData
import coil.request.CachePolicy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.database.database
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import prefs.CachedPreferences
import app.firebase.StorageClientProvider
import app.firebase.StoragePathEncoder
import app.firebase.StorageReferenceFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.HashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class KnittingApp : HiltKnittingApplication() {

    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null
    /**
     * True while a rewarded ad is held; showRewardedAd does nothing while rewardedAd is null,
     * since every call on it is null-safe.
     */
    val isRewardedAdReady: Boolean get() = rewardedAd != null
    var lastInterstitialTime = 0L
    var lastRewardedTime = 0L
    var interstitialLoadTime = 0L
    var interstitialFailCount = 0
    var rewardedFailCount = 0

    fun loadInterstitialAd() {
        try {
            // Loading is skipped for VIP users and while the device clock is before a hard-coded
            // cutoff, which is parsed in the default time zone; a parse failure lands in the catch
            // below and is only logged.
            if (isVip || System.currentTimeMillis() < SimpleDateFormat("yyyy-MM-dd").parse("2023-10-27").time) {
                Log.d("Knitting", "block InterstitialAd====================")
                return
            }
            // Marks when this load started, before the request is sent.
            interstitialLoadTime = System.currentTimeMillis()
            val adRequest = AdRequest.Builder().build()
            val adUnitId = getString(R.string.knitting_interstitial_ad_unit_id)

            InterstitialAd.load(this, adUnitId, adRequest, InterstitialLoadCallback(this))
        } catch (e: Exception) {
            Log.e("Knitting", "loadInterstitialAd failed", e)
        }
    }

    fun loadRewardedAd() {
        try {
            // Unlike the interstitial path, there is no VIP or cutoff check here; the request time
            // is stamped into lastRewardedTime.
            lastRewardedTime = System.currentTimeMillis()
            val adRequest = AdRequest.Builder().build()
            val adUnitId = getString(R.string.knitting_rewarded_ad_unit_id)

            RewardedAd.load(this, adUnitId, adRequest, RewardedLoadCallback(this))
        } catch (e: Exception) {
            Log.e("Knitting", "loadRewardedAd failed", e)
        }
    }

    /**
     * Shows the ad only for non-VIP users, only when one is loaded, and only when more than 15000
     * ms have passed since lastInterstitialTime. While that time is still 0, the gap check passes.
     * The method returns true only when show was called, so callers can fall back on false.
     */
    fun showInterstitialAd(activity: Activity, callback: FullScreenContentCallback?): Boolean {
        Log.d("Knitting", "showInterstitialAd===============${System.currentTimeMillis() - lastInterstitialTime > 15000L}")
        if (!isVip && interstitialAd != null && System.currentTimeMillis() - lastInterstitialTime > 15000L) {
            // A caller's callback is wrapped together with this app; without one, the app's own
            // callback is used, in both cases with type 0.
            if (callback == null) {
                interstitialAd?.fullScreenContentCallback = AppFullScreenAdCallback(this, 0)
            } else {
                interstitialAd?.fullScreenContentCallback = FullScreenAdCallback(callback, this, 0)
            }
            interstitialAd?.show(activity)
            return true
        }
        return false
    }

    /**
     * Attaches a type 1 callback; no VIP or timing check is made here.
     */
    fun showRewardedAd(activity: Activity, callback: FullScreenContentCallback?, rewardListener: OnUserEarnedRewardListener) {
        if (callback == null) {
            rewardedAd?.fullScreenContentCallback = AppFullScreenAdCallback(this, 1)
        } else {
            rewardedAd?.fullScreenContentCallback = FullScreenAdCallback(callback, this, 1)
        }
        rewardedAd?.show(activity, rewardListener)
    }

    /** Starts the ads SDK; AdsInitializationListener loads the first ads once it is ready. */
    fun initAds() {
        MobileAds.initialize(this, AdsInitializationListener(this))
    }

    /**
     * The check and the flag run on the single io thread, so concurrent callers are serialized and
     * only the first queues the loads, which are posted to the main looper. The flag is set before
     * those loads run and is not reset here, so later calls do nothing even if the loads fail.
     */
    fun requestAdsIfAllowed() {
        if (isVip) return

        ioExecutor.submit(Runnable {
            if (!adsInitialized) {
                Handler(Looper.getMainLooper()).post {
                    loadInterstitialAd()
                    loadRewardedAd()
                }
                adsInitialized = true
            }
        })
    }

    // Every preferences file is wrapped once in a cached instance
    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        // super is still called each time, but the cache is keyed by name only, so a different
        // mode for an already cached name is ignored.
        val sharedPreferences = super.getSharedPreferences(name, mode)
        return CachedPreferences.instances.getOrPut(name) { CachedPreferences(sharedPreferences, name) }
    }

    companion object {
        var adInterval = 45L
        var adsInitialized = false
        var appTag: String? = null
        val elapsedFlow = MutableStateFlow(0L)
        val loadingFlow = MutableStateFlow(false)
        @JvmField
        val loadingLiveData = MutableLiveData(false)
        @JvmField
        var isVip: Boolean = false
        var helpShown: Boolean = false
        /**
         * One thread, so submitted tasks run one at a time in submission order.
         */
        val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        /**
         * Set at the very start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: KnittingApp
        val pendingRemovals = HashSet<Any>()
        /** Set when the home screen should offer the rate dialog, or else the login prompt, on its next resume. */
        var pendingPrompt = false
        val BUY_ALL = false
        var hideSignIcon = false
        var firebaseApp: FirebaseApp? = null
    }

    override fun onCreate() {
        super.onCreate()
        val time = System.currentTimeMillis()
        instance = this
        // Firebase is initialised and disk persistence enabled before any other database use; any
        // failure here, such as persistence being set after the database was already used, is
        // ignored.
        try {
            firebaseApp = FirebaseApp.initializeApp(this)
            Firebase.database.setPersistenceEnabled(true)
        } catch (e: Exception) {
        }

        val imageLoader = ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder(this).build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(File(cacheDir, "coil_cache"))
                    .build()
            }
            .respectCacheHeaders(false)
            .components {
                // Both components are registered for StorageReference data, so image requests can
                // pass a StorageReference directly.
                add(StoragePathEncoder(), StorageReference::class.java)
                add(StorageReferenceFactory(), StorageReference::class.java)
            }
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .build()

        // The loader becomes Coil's singleton and is also registered with StorageClientProvider.
        Coil.setImageLoader(imageLoader)
        StorageClientProvider.register(imageLoader)

        val preferences = getSharedPreferences("cross_stitch", Context.MODE_PRIVATE)
        // isVip must be read here, before requestAdsIfAllowed below, which returns early for VIP
        // users.
        isVip = preferences.getBoolean("VIP", false)
        Log.d("Knitting", "isVIP from SharedPreferences-----------------------$isVip")
        helpShown = preferences.getBoolean("had_show_help", false)

        // Premium status is checked in the background on GlobalScope, not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            PremiumStatusHelper().checkPremiumStatus()
        }
        // Defaults to false, so on a fresh install no ads are requested at startup.
        val canRequestAds = preferences.getBoolean("can_request_ads", false)
        if (canRequestAds) {
            requestAdsIfAllowed()
        }

        appStartup(this)
        Log.d("Knitting", "Application init time========${System.currentTimeMillis() - time}")
    }

}

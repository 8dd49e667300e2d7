/*
 * Shows the share screen for one saved work, whose id comes from the "wid" extra, and lets the
 * user share its image. Share targets are loaded into the recycler view on the IO dispatcher,
 * while the work observed from the view model supplies the image file and whether the work was
 * already shared. When the user comes back from sharing, onResume checks the view model's
 * shouldRefresh flag and hands out a one-time 100-point reward with a snackbar and an analytics
 * event. The native ad template is shown or hidden through onAdsReset.
 */
package com.dradenex.coloring.crossstitch.activity

import com.dradenex.coloring.crossstitch.KnittingApp
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.R
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.binding.ShareBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.gallery.ContextAvailableDispatcher
import app.media.AdBaseActivity
import ui.ShareActivityInjector
import app.media.ShareItemAdapter
import androidx.core.os.bundleOf
import app.media.ImageShareDispatcher
import app.media.SaveImageToGalleryJob
import app.media.ShareImageItemsLoader
import app.media.shareModelLoad100Coroutine
import app.media.shareModelRefreshCoroutine
import kotlin.jvm.internal.Ref

/**
 * Reads its work from ShareViewModel and shares the pattern image; snackbarShown and
 * analyticsLogged keep the reward and the event to once per instance.
 */
class ShareActivity : AdBaseActivity() {

    val viewModel: ShareViewModel by viewModels()
    private lateinit var binding: ShareBinding
    /**
     * -1 marks a missing extra; onCreate finishes the activity on it.
     */
    private var workId = -1
    private var imageUri: Uri? = null
    /**
     * Stays null until the observed work arrives, and also when the work has no knittingPath;
     * shareImage does nothing while it is null.
     */
    var imageFile: File? = null
    private var shareLauncher: ActivityResultLauncher<Intent>? = null
    /** Asks for storage before Android Q; once granted, the image is saved to the album. */
    val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) shareImage()
    }
    /**
     * Also acts as the reward flag: it is true once the work reports shared or once onResume has
     * given the reward.
     */
    var snackbarShown = false
    /**
     * Not saved in the bundle, so a recreated activity can log the event again.
     */
    private var analyticsLogged = false
    private var injected = false
    lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        // Registered in init so the listener is in place before onCreate makes the context
        // available.
        addOnContextAvailableListener(ContextAvailableDispatcher(this, 14))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.category_back_in, R.anim.category_leave)
    }

    /**
     * The injected flag makes this body run only once per instance, however often ads report
     * ready.
     */
    override fun onAdsReady() {
        if (!injected) {
            injected = true
            generatedComponent() as ShareActivityInjector
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.category_enter, R.anim.category_push_out)
        onCreateWithAds(savedInstanceState)
        
        firebaseAnalytics = Firebase.analytics

        // inflate layout and bind views
        binding = ShareBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // toolbar setup
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.share)
        }

        workId = intent.getIntExtra("wid", -1)
        // Leaving here skips the adapter, observer and ad setup, so the finish animation plays
        // over an empty screen.
        if (workId == -1) {
            finish()
            return
        }

        // adapter setup
        val adapter = Ref.ObjectRef<ShareItemAdapter>()
        // A tap saves to the album, opens the chooser or sends to the app of the item.
        adapter.element = ShareItemAdapter { ImageShareDispatcher(this, it)() }
        binding.recyclerView.adapter = adapter.element
        // lifecycleScope cancels the loader if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            ShareImageItemsLoader(this@ShareActivity, adapter)()
        }

        // register for result from other apps
        shareLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }

        // load work from DB
        viewModel.loadWork(workId).observe(this) { work ->
            // A work already shared gives no second reward.
            snackbarShown = work.shared
            // Example: a work with knittingPath "a.png" gives File("a.png"), and a null path
            // leaves imageFile null.
            imageFile = work.knittingPath?.let { File(it) }
        }

        KnittingApp.instance.showInterstitialAd(this, null)

        // native ads
        val adUnitId = getString(R.string.unit__native_ad)
        loadAd(this, adUnitId)
    }

    /**
     * Runs the template only when nativeAd is set; a null ad hides the view so it takes no space.
     */
    override fun onAdsReset() {
        if (nativeAd != null) {
            val styles = NativeTemplateStyle()
            val templateView = binding.nativeTemplateView
            templateView.setStyles(styles)
            templateView.setNativeAd(nativeAd)
            binding.nativeTemplateView.visibility = View.VISIBLE
        } else {
            binding.nativeTemplateView.visibility = View.GONE
        }
    }

    /**
     * Called directly and from the permission launcher once access is granted.
     */
    fun shareImage() {
        if (imageFile == null) return
        lifecycleScope.launch(Dispatchers.IO) {
            SaveImageToGalleryJob(this@ShareActivity)()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                onBackPressed()
            }
        }
        // The super result is returned even after home is handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
       
        super.onResume()
        
        // show result after sharing is done
        if (!snackbarShown && viewModel.shouldRefresh) {
            // Cleared first so the same flag value never gives a second reward on a later resume.
            viewModel.shouldRefresh = false

            if (!snackbarShown) {
                // Both calls run in order inside one coroutine on the main dispatcher, so the
                // refresh follows the 100-point load.
                lifecycleScope.launch {
                    shareModelLoad100Coroutine(viewModel)
                    shareModelRefreshCoroutine(viewModel, workId)
                }
                // Set before the coroutine finishes, so a quick second resume cannot show the
                // reward again.
                snackbarShown = true
                // Formatted into the string as the number 100; the video screen uses 200.
                val points = 100
                Snackbar.make(
                    binding.coordinatorLayout,
                    getString(R.string.rewards__complete_format, points),
                    Snackbar.LENGTH_LONG
                ).show()
            }
            // Reached only inside the shouldRefresh branch, so a work shared before opening the
            // screen logs no event.
            if (!analyticsLogged) {
                
                val params = bundleOf("type" to "image")
                firebaseAnalytics.logEvent("share", params)
                analyticsLogged = true
            }
        }
    }

}

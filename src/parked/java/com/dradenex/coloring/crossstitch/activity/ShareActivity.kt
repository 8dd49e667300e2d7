package com.dradenex.coloring.crossstitch.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import ads.AdsHelper
import com.dradenex.coloring.crossstitch.R
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.binding.FilterItemBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.gallery.ContextAvailableDispatcher
import app.media.AdBaseActivity
import ui.ShareActivityInjector
import app.media.ShareItemAdapter
import util.TagMessages

/**
 * Share screen for one work's image. It needs an int extra "wid" and closes itself when the extra
 * is absent.
 */
class ShareActivity : AdBaseActivity() {

    private val viewModel: ShareViewModel by viewModels()
    private lateinit var binding: FilterItemBinding
    /**
     * -1 means no work id. It matches the default passed to getIntExtra below.
     */
    private var workId = -1
    private var imageUri: Uri? = null
    private var imageFile: File? = null
    private var shareLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * These flags limit the reward message and the share event to once per activity instance, even
     * when onResume runs again.
     */
    private var snackbarShown = false
    private var analyticsLogged = false
    private var injected = false
    lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        addOnContextAvailableListener(ContextAvailableDispatcher(this, 14))
    }

    override fun finish() {
        // The exit animation pair is applied after super.finish(), so every way of closing this
        // screen uses it.
        super.finish()
        overridePendingTransition(2130772052, 2130772056)
    }

    override fun onAdsReady() {
        // The flag makes the cast run at most once, however often onAdsReady is called.
        if (!injected) {
            injected = true
            generatedComponent() as ShareActivityInjector
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This sets the enter animation pair. finish() sets the matching exit pair.
        overridePendingTransition(2130772055, 2130772053)
        super.onCreate(savedInstanceState)
        
        firebaseAnalytics = Firebase.analytics

        // inflate layout and bind views
        binding = FilterItemBinding.inflate(layoutInflater)
        // binding is set before the early return below, so onAdsReset can still touch the views if
        // this screen finishes at once.
        setContentView(binding.root)

        // toolbar setup
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.share)
        }

        workId = intent.getIntExtra("wid", -1)
        // A missing "wid" and an explicit -1 are treated alike. The return skips the rest of the
        // setup.
        if (workId == -1) {
            finish()
            return
        }

        // adapter setup
        var adapter: ShareItemAdapter? = null
        // Keys not listed here are ignored. imageUri is passed as it stands and may still be null.
        adapter = ShareItemAdapter {
            when (it) {
                "facebook" -> AppShareIntents.shareToFacebook(this, imageUri)
                "instagram" -> AppShareIntents.shareToInstagram(this, imageUri)
                "pinterest" -> AppShareIntents.shareToPinterest(this, imageUri)
                "other" -> shareImage()
                "clipboard" -> shareImage()
            }
        }
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch(Dispatchers.IO) {
           
        }

        // register for result from other apps
        shareLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }

        // load work from DB
        viewModel.loadWork(workId).observe(this) { work ->
            
        }

        // The ads helper is set up before the native ad request below.
        AdsHelper.getInstance().init(this, null)

        // native ads
        val adUnitId = getString(R.string.unit__native_ad)
        loadAd(this, adUnitId)
    }

    override fun onAdsReset() {
        // The template is shown only when an ad has loaded. Otherwise it is set to GONE so it
        // takes no space.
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

    private fun shareImage() {
        // With no file there is nothing to share, so the tap does nothing.
        if (imageFile == null) return
        lifecycleScope.launch(Dispatchers.IO) {
            
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
       
        super.onResume()
        
        // show result after sharing is done
        if (!snackbarShown && viewModel.shouldRefresh) {
            viewModel.shouldRefresh = false

            if (!snackbarShown) {
                lifecycleScope.launch {
                    
                }
                snackbarShown = true
                // This is the points figure formatted into the reward text. The video screen uses
                // 200.
                val points = 100
                Snackbar.make(
                    binding.coordinatorLayout,
                    getString(R.string.rewards__complete_format, points),
                    Snackbar.LENGTH_LONG
                ).show()
            }
            if (!analyticsLogged) {
                
                // The event is logged under "share" with type "image". The video screen uses type
                // "video".
                val params = TagMessages.bundleOf("type", "image")
                firebaseAnalytics.logEvent("share", params)
                analyticsLogged = true
            }
        }
    }

}

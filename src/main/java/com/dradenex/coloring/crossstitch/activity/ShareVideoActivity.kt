/*
 * Shows the share screen for a finished work's video, which needs both the "wid" and "videoPath"
 * extras, and plays that video in a VideoView. Share targets load into the recycler view on the IO
 * dispatcher, and the work observed from the view model arrives through a callback object.
 * Playback starts on each resume and pauses on each pause, with the play button hidden while the
 * video plays. When the user returns from sharing and the view model's shouldRefresh flag is set,
 * a one-time 200-point reward is shown in a snackbar and a "share" analytics event is logged.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.gallery.ContextAvailableDispatcher
import app.gallery.MultiActionClickListener
import app.ui.binding.ShareVideoBinding
import app.media.AdBaseActivity
import app.media.ShareItemAdapter
import ui.ShareVideoActivityInjector
import app.media.VideoCompletionListener
import androidx.core.os.bundleOf
import app.media.ShareVideoCallback
import app.media.VideoShareItemsLoader
import app.media.saveVideoToGalleryCoroutine
import app.media.ShareVideoLoadJob
import kotlin.jvm.internal.Ref

/**
 * Mirrors the image share screen, but with a video player and a larger reward.
 */
class ShareVideoActivity : AdBaseActivity() {

    val viewModel: ShareViewModel by viewModels()
    lateinit var binding: ShareVideoBinding
    /**
     * -1 means the extra was missing; onCreate finishes the activity in that case.
     */
    var workId = -1
    /**
     * Read once from the intent; shareVideo and the player both rely on it being non-null.
     */
    var videoPath: String? = null
    private var shareLauncher: ActivityResultLauncher<Intent>? = null
    /** Asks for storage before Android Q; once granted, the video is saved to the album. */
    val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) shareVideo()
    }
    /**
     * Blocks the reward once it has been shown; it is public so helper objects outside the class
     * can set it.
     */
    var snackbarShown = false
    private var analyticsLogged = false
    private var injected = false
    lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        // Added in init so it is registered before onCreate makes the context available.
        addOnContextAvailableListener(ContextAvailableDispatcher(this, 15))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.category_back_in, R.anim.category_leave)
    }

    /**
     * Guarded by injected so the cast runs once per instance.
     */
    override fun onAdsReady() {
        if (!injected) {
            injected = true
            generatedComponent() as ShareVideoActivityInjector
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.category_enter, R.anim.category_push_out)
        onCreateWithAds(savedInstanceState)
        

        firebaseAnalytics = Firebase.analytics

        binding = ShareVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // toolbar setup
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.share)
        }

        workId = intent.getIntExtra("wid", -1)
        videoPath = intent.getStringExtra("videoPath")

        // Both extras are required: a missing id or a missing path ends the screen before any view
        // setup uses them.
        if (workId == -1 || videoPath == null) {
            finish()
            return
        }

        // adapter setup
        val adapter = Ref.ObjectRef<ShareItemAdapter>()
        // A tap saves to the album, opens the chooser or sends to the app of the item.
        adapter.element = ShareItemAdapter(ShareVideoCallback(this, 0))
        binding.recyclerView.adapter = adapter.element
        // The loader gets the holder rather than the adapter itself and runs off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            VideoShareItemsLoader(this@ShareVideoActivity, adapter)()
        }

        // register for result from other apps
        shareLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }

        // load work from DB
        viewModel.loadWork(workId).observe(this, ShareVideoCallback(this, 1)::invoke)

        // Uri.parse keeps the string as it is and does not check that the file exists.
        binding.videoView.setVideoURI(Uri.parse(videoPath))
        binding.videoView.requestFocus()
        binding.videoView.setOnCompletionListener(VideoCompletionListener(this))
        // The listener is set up before the first onResume, which hides the button.
        binding.playButton.setOnClickListener(MultiActionClickListener(this, 16))

        KnittingApp.instance.showInterstitialAd(this, null)
        loadAd(this, getString(R.string.unit__native_ad))
    }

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
     * The null check only matters if this is called before onCreate sets videoPath, since onCreate
     * already finishes when it is null.
     */
    fun shareVideo() {
        if (videoPath == null){
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher and is cancelled with the activity's lifecycle.
            saveVideoToGalleryCoroutine(this@ShareVideoActivity)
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

        // Starts on every resume, including the first one, so playback begins without a tap and
        // resumes after sharing.
        binding.videoView.start()
        binding.playButton.visibility = View.GONE

        // show result after sharing is done
        if (!snackbarShown && viewModel.shouldRefresh) {
            // Cleared before the reward so one flag value gives one reward.
            viewModel.shouldRefresh = false
            if (!snackbarShown) {
                lifecycleScope.launch {
                    // Runs on the main dispatcher in lifecycleScope, after the flag has already
                    // been cleared.
                    ShareVideoLoadJob(this@ShareVideoActivity)()
                }
                // Set right away rather than when the job ends, so a repeat resume shows nothing.
                snackbarShown = true
                // 200 is formatted into the reward string, twice the image screen's 100.
                val points = 200
                Snackbar.make(
                    binding.coordinatorLayout,
                    getString(R.string.rewards__complete_format, points),
                    Snackbar.LENGTH_LONG
                ).show()
            }

            // Logged only inside the shouldRefresh branch, with type "video" telling it apart from
            // image shares.
            if (!analyticsLogged) {
                
                val params = bundleOf("type" to "video")
                firebaseAnalytics.logEvent("share", params)
                analyticsLogged = true
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Paired with start in onResume so the video does not play in the background.
        binding.videoView.pause()
    }

}

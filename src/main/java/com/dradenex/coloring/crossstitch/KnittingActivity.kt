/*
 * Runs the cross-stitch board screen. onCreate reads the intent extras into KnittingViewModel,
 * subscribes to its LiveData, wires the toolbar, menu and buttons, and then loads the work off the
 * main thread behind a progress dialog. Each LiveData is watched through a
 * KnittingActivityObserver built with a case number, and most buttons and menu items go through
 * ActionClickListener codes. buildPattern renders the pattern on the IO dispatcher and returns to
 * the main thread to put the stitches on the board, while saveWorkFromImage stores a built pattern
 * as a new work. The counter banner and the mistakes tip are created on first use and kept on the
 * knitting view.
 */
package com.dradenex.coloring.crossstitch

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.board.ArrowTitleDrawable
import app.board.HighlightDrawable
import app.board.IconTextDrawable
import app.board.LayeredDrawable
import app.board.ViewActionTask
import app.callback.SelectCallback
import app.dialog.HelpDialogFragment
import app.dialog.SettingsDialogFragment
import app.ui.binding.ActivityKnittingBinding
import app.util.DensityUtils
import colors.ThreadColors
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * The cross-stitch game screen. Extras: imgPath (the picture), new (start a new work), wid (the
 * work to resume), coloringUid and coloringWid (a community picture).
 */
class KnittingActivity : HiltKnittingActivity() {

    /**
     * The view model is created on first access, which here is the extras reads in onCreate, and
     * it is kept across configuration changes.
     */
    val viewModel: KnittingViewModel by viewModels()
    lateinit var binding: ActivityKnittingBinding
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var reviewManager: ReviewManager
    // The review flow requested on completion; it is launched when the finish dialog closes.
    var reviewResult: ReviewInfo? = null
    var rewardedAd: RewardedInterstitialAd? = null
    var interstitialShown = false
    var pendingCount = 0
    var palette: Snackbar? = null
    var stitchRenderer: HighlightDrawable? = null
    val tappedPoints: MutableSet<Point> = HashSet()
    // fill_effect: stitched cells pulse.
    var useAnimation = false
    var viewModelFactory: ColorBallAdapter? = null
    lateinit var handler: Handler
    var soundPool: SoundPool? = null
    var soundIds: Map<Int, Int>? = null
    // sound_effect: a tap sound for each stitch.
    var tapEnabled = true
    // hide_blue_btn: no colour counter over the board.
    var busy = false
    var coloringUid: String? = null
    var coloringWid: String? = null

    override fun getAdContainer(): ViewGroup = binding.adContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKnittingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener(ActionClickListener(this, 6))
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        reviewManager = ReviewManagerFactory.create(this)
        handler = Handler(Looper.getMainLooper(), ProgressHandlerCallback(this))
        // At most two tap sounds play at once. soundIds maps key 0 to the id SoundPool returns for
        // knitting_tap.
        soundPool = SoundPool.Builder().setMaxStreams(2).build().also {
            soundIds = mapOf(0 to it.load(this, R.raw.knitting_tap, 1))
        }

        // When the extras are absent, wid is -1 and new is false; a missing imgPath ends the
        // screen further down.
        viewModel.knittingPath = intent.getStringExtra("imgPath")
        viewModel.workId = intent.getIntExtra("wid", -1)
        viewModel.isPending = intent.getBooleanExtra("new", false)
        coloringUid = intent.getStringExtra("coloringUid")
        coloringWid = intent.getStringExtra("coloringWid")

        // Each number is the case KnittingActivityObserver handles for that LiveData, so every
        // pair must stay matched. None of these uses 6 or 15.
        viewModel.redoEnabled.observeCase(0)
        viewModel.isSaved.observeCase(1)
        viewModel.isLocked.observeCase(2)
        viewModel.stitchCount.observeCase(3)
        viewModel.progress.observeCase(4)
        viewModel.isFinishedLive.observeCase(5)
        viewModel.isPaintingLive.observeCase(7)
        viewModel.luckyCount.observeCase(8)
        viewModel.pendingWorkLive.observeCase(9)
        viewModel.brushSize.observeCase(10)
        viewModel.hintCount.observeCase(11)
        viewModel.tapPoint.observeCase(12)
        viewModel.tipPoint.observeCase(13)
        viewModel.fillPoint.observeCase(14)
        viewModel.gameStateLive.observeCase(16)
        viewModel.undoEnabled.observeCase(17)
        viewModel.hintEnabled.observeCase(18)
        viewModel.zoomScale.observeCase(19)
        // A hint earned with a rewarded ad goes on the board (as ClickHandler kind 6 gives it at once).
        viewModel.rewardLive.observe(this) { amount ->
            if (amount != null) {
                // The value is cleared first because LiveData hands its latest value to any new
                // observer, such as the one registered after a configuration change. That observer
                // then sees null and does not apply the same reward twice.
                viewModel.rewardLive.value = null
                binding.knittingView.selectColor(amount, SelectCallback(12))
                viewModel.refresh()
            }
        }

        val knittingView = binding.knittingView
        binding.undoButton.setOnClickListener { knittingView.undo() }
        binding.redoButton.setOnClickListener { knittingView.redo() }
        binding.eraserButton.setOnClickListener(ActionClickListener(this, 10))
        binding.protectButton.setOnClickListener(ActionClickListener(this, 8))
        binding.paintButton.setOnClickListener(ActionClickListener(this, 9))
        binding.btnAdFree.setOnClickListener(ActionClickListener(this, 0))
        binding.zoomOutButton.setOnClickListener(ActionClickListener(this, 4))
        binding.zoomInButton.setOnClickListener {
            // Below medium zoom this selects tab 1, otherwise tab 2. The 0.01 margin counts a
            // scale just under medium as medium: with medium 2.0, a scale of 1.995 gives tab 2.
            knittingView.selectTab(if (knittingView.currentScale < knittingView.mediumZoomValue - 0.01f) 1 else 2)
        }
        binding.locateButton.setOnClickListener {
            knittingView.scrollToColor(-1, PointF(knittingView.viewWidth / 2f, knittingView.viewHeight / 2f))
        }
        binding.hintButton.setOnClickListener {
            knittingView.scrollToColor(knittingView.selectedColorIdx, PointF(knittingView.viewWidth / 2f, knittingView.viewHeight / 2f))
        }

        // Listeners and observers are already in place by now. Without a picture, the screen
        // finishes before the dialog, the load and initAds.
        if (viewModel.knittingPath == null) {
            finish()
            return
        }
        // setCancelable(false) keeps the back key from dismissing the dialog while the work loads.
        val loadingDialog = Ref.ObjectRef<ProgressDialog?>()
        loadingDialog.element = ProgressDialog(this).apply {
            setMessage(getString(R.string.knitting_loading))
            setCancelable(false)
            show()
        }
        // The load runs on the IO dispatcher inside lifecycleScope, so it is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            loadWorkCoroutine(this@KnittingActivity, loadingDialog)
        }
        initAds()
    }

    /**
     * There is one observer object per LiveData, tied to this activity's lifecycle, and each new
     * value is passed to it by invoking it as a function.
     */
    private fun <T> LiveData<T>.observeCase(case: Int) {
        val observer = KnittingActivityObserver(this@KnittingActivity, case)
        observe(this@KnittingActivity) { observer(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.knitting, menu)
        return true
    }

    // A finished work opens read-only: there is nothing to unpick.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_unpick).isVisible = !viewModel.isPaused
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_knitting_settings -> SettingsDialogFragment().show(supportFragmentManager, "SettingsDialog")
            R.id.menu_help -> HelpDialogFragment().show(supportFragmentManager, "HelpDialog")
            else -> {
                // The board's actions, by their ActionClickListener code; 13 is the Lucky Wheel odds.
                val action = MENU_ACTIONS[item.itemId] ?: return super.onOptionsItemSelected(item)
                ActionClickListener(this, action).onClick(null)
            }
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Before the pattern is built there is nothing to save.
        if (binding.knittingView.src == null) {
            super.onBackPressed()
        } else {
            // Once a pattern is built, back does not finish the activity here; the screen stays
            // open unless adLoadRetryCoroutine closes it.
            lifecycleScope.launch { adLoadRetryCoroutine(this@KnittingActivity) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token clears every queued message, so none reaches ProgressHandlerCallback after
        // destroy. Setting soundPool to null makes onTap stop playing sounds.
        handler.removeCallbacksAndMessages(null)
        soundPool?.release()
        soundPool = null
    }

    /** A stitch was made: its sound, when sound effects are on. */
    fun onTap(point: Point) {
        if (tapEnabled && soundPool != null) {
            lifecycleScope.launch(block = PlaySoundCoroutine(this, 0))
        }
    }

    /**
     * Each flag takes effect the next time it is read: tapEnabled in onTap, and busy in
     * updateCounterText.
     */
    fun applyEffectSettings(fillEffect: Boolean, soundEffect: Boolean, hideBlueBtn: Boolean) {
        useAnimation = fillEffect
        tapEnabled = soundEffect
        busy = hideBlueBtn
    }

    fun onWorkLoaded(soundEffect: Boolean, hideBlueBtn: Boolean) {
        lifecycleScope.launch { toggleModeCoroutine(this@KnittingActivity, soundEffect, hideBlueBtn) }
    }

    fun onLoadFailed() {
        firebaseAnalytics.logEvent("init_work_error", null)
        Toast.makeText(this, R.string.knitting_load_failed, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Shows, over the top of the board, how many cells of colour colorIdx are left; hidden while
     * busy (hide_blue_btn), for the eraser and below medium zoom.
     */
    fun updateCounterText(colorIdx: Int) {
        val view = binding.knittingView
        // colorIdx must also fall inside the board's colour list. The zoom test uses the same 0.01
        // margin as the zoom-in button.
        if (busy || colorIdx < 0 || view.src == null || colorIdx >= view.colorList.size ||
            view.currentScale < view.mediumZoomValue - 0.01f
        ) {
            view.dismissBanner()
            return
        }
        // This is the number of cells still to stitch in that colour: required 120 and current 95
        // leave 25.
        val left = viewModel.requiredCounts[colorIdx] - viewModel.currentCounts[colorIdx]
        // The banner is built for the first counter shown and stored on the view, so later calls
        // reuse one banner instead of stacking drawables in the overlay.
        val banner = view.bannerDrawable ?: LayeredDrawable().also {
            it.resources = resources
            it.image = (AppCompatResources.getDrawable(this, R.drawable.knitting_banner) as BitmapDrawable).bitmap
            it.baseDrawable = ArrowTitleDrawable(resources)
            it.alpha = 255
            view.bannerDrawable = it
            view.overlay.add(it)
        }
        // The bounds are reset on every call, at full width and 40 dp high, so they follow the
        // view's current width.
        banner.bounds = Rect(0, 0, view.width, DensityUtils.dpToPx(40))
        // Thread codes start at 1: index 0 shows 1, and index 5 shows 6.
        banner.baseDrawable.setTitle(ThreadColors.codes[colorIdx])
        banner.baseDrawable.subtitle = getString(R.string.knitting_left, left)
        banner.invalidateSelf()
    }

    /** Shows, at the bottom of the board, how many wrong stitches there are. */
    fun setProgressText(progress: Int) {
        val view = binding.knittingView
        // The tip follows the same create-once pattern as the banner and is added to the overlay
        // only when it is created.
        val tip = view.tipDrawable ?: IconTextDrawable(resources, 0).also {
            view.tipDrawable = it
            view.overlay.add(it)
        }
        val width = DensityUtils.dpToPx(180)
        val height = DensityUtils.dpToPx(32)
        // Take a view 1080 by 1920 px, with 180, 32 and 8 dp coming to 540, 96 and 24 px. The tip
        // then spans x 270 to 810 and y 1800 to 1896, centred and 8 dp above the bottom edge.
        tip.bounds = Rect((view.width - width) / 2, view.height - height - DensityUtils.dpToPx(8), (view.width + width) / 2, view.height - DensityUtils.dpToPx(8))
        tip.text = getString(R.string.knitting_mistakes, progress)
        tip.invalidateSelf()
    }

    fun dismissPreview() {
        // This does nothing until setProgressText has created the tip.
        binding.knittingView.tipDrawable?.let { ViewActionTask(1, binding.knittingView, it).invoke() }
    }

    /** One more player stitches the community picture uid/wid: its favorites count grows by one. */
    suspend fun saveCommunityFavorite(uid: String?, wid: String?) {
        // A picture is counted only when it has both community ids.
        if (uid == null || wid == null) return
        try {
            // Ids u1 and 42 update the document works/u1_42. FieldValue.increment adds 1 on the
            // server, so players who stitch at the same time are all counted. A missing document
            // or a network failure ends in the catch and is only printed.
            FirebaseFirestore.getInstance().collection("works").document("${uid}_$wid")
                .update("favorites", FieldValue.increment(1)).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * This maps each menu item id to an ActionClickListener code; items not listed here go to
         * the superclass.
         */
        private val MENU_ACTIONS = mapOf(
            R.id.menu_unpick to 1, R.id.menu_fit to 2, R.id.menu_zoom to 3, R.id.menu_mirror to 7,
            R.id.menu_ruler to 12, R.id.menu_odds to 13
        )

        /**
         * Builds the pattern of bitmap (width x height cells, at most colorCount colours) off the
         * main thread, then puts the work's stitches (colors) and wrong stitches (flags) on it;
         * a new work starts with none.
         */
        @JvmStatic
        fun buildPattern(
            activity: KnittingActivity, bitmap: Bitmap, width: Int, height: Int, colorCount: Int,
            colors: BooleanArray?, flags: ByteArray?, work: Work?
        ) {
            // A new work starts with every cell unstitched and every flag -1, with one entry per
            // cell: a 30 by 20 pattern gets 600 of each.
            val edited = colors ?: BooleanArray(width * height)
            val errors = flags ?: ByteArray(width * height) { -1 }
            // The rendering step gets the result holder on the IO dispatcher, and the same holder
            // is then passed to loadWorkCoroutine on the main thread.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val result = Ref.IntRef()
                renderBitmapCoroutine(result, activity, bitmap, width, height, colorCount, edited, errors, work)
                // Everything after rendering runs on the main thread. isFinishing keeps the help
                // dialog from opening on an activity that is already closing.
                withContext(Dispatchers.Main) {
                    loadWorkCoroutine(result, activity, work, errors, edited)
                    // The first board shown since the app was installed comes with the help.
                    if (!KnittingApp.helpShown && !activity.isFinishing) {
                        KnittingApp.helpShown = true
                        HelpDialogFragment().show(activity.supportFragmentManager, "HelpDialog")
                    }
                }
            }
        }

        /** Stores the new work of the built pattern, and counts a started community picture. */
        @JvmStatic
        suspend fun saveWorkFromImage(activity: KnittingActivity) {
            val view = activity.binding.knittingView
            val viewModel = activity.viewModel
            // Nothing is stored until the pattern exists.
            val pattern = view.src ?: return
            // The work's size comes from the pattern bitmap and its colorCount from the view's
            // colour list. createTime is the view model's startTime and modifyTime is the current
            // time.
            viewModel.initWork(
                Work(
                    picPath = viewModel.knittingPath!!,
                    createTime = viewModel.startTime,
                    modifyTime = System.currentTimeMillis(),
                    width = pattern.width,
                    height = pattern.height,
                    colorCount = view.colorList.size,
                    pattern = viewModel.paintMode,
                    autoPan = viewModel.points,
                    initLuckyPoints = viewModel.luckyPoints
                )
            )
            // ActivityStateCoroutine starts only for a picture opened with coloringUid, on the IO
            // dispatcher and apart from this call.
            if (activity.coloringUid != null) {
                activity.lifecycleScope.launch(Dispatchers.IO, block = ActivityStateCoroutine(activity))
            }
        }
    }
}

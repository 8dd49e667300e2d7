/*
 * Drives the coloring editor screen. onCreate wires buttons, the palette pager and view-model
 * observers, and settles a template name from intent extras. It then uses the IO dispatcher to run
 * loadDrawingWith for a title ColoringLibrary lacks, or initializeEditor for one it has.
 * loadDrawing fills drawingView from the saved file, or from an archive cached or fetched by
 * downloadTemplate, with blank canvases as the fallback. A single-thread dispatcher made at the
 * end of onCreate carries the back-press refresh and the done save/export, and onDestroy closes
 * it.
 */
package com.dradenex.coloring.editor

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ViewFlipper
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.coloring.prefs.AdBinding
import app.colorpicker.ColorItem
import app.colorpicker.ColorPaletteHost
import app.colorpicker.PalettePagerAdapter
import app.coloring.callback.ItemCollector
import app.coloring.download.ColoringAsset
import app.coloring.download.ColoringImage
import app.coloring.download.ColoringLibrary
import app.coloring.tasks.ColoringCallback
import app.coloring.tasks.drawingRefresh
import app.coloring.tasks.initializeEditor
import app.coloring.tasks.ItemClickListener
import app.coloring.tasks.loadDrawingWith
import app.coloring.tasks.LoadingScreen
import app.coloring.tasks.paletteLoader
import app.coloring.tasks.ProgressDismissCoroutine
import app.coloring.tasks.ProgressHideCoroutine
import app.coloring.tasks.saveOrExport
import app.gallery.CallbackLambda
import app.gallery.ClickHandler
import app.gallery.ContextAvailableDispatcher
import app.gallery.LayoutReadyListener
import app.home.FunctionObserver
import app.media.AdActivity
import app.pager.PagerTransformer
import app.support.TypedHolder
import app.util.HashUtils
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.ui.LoadDataProgressView
import com.google.firebase.storage.FirebaseStorage
import com.saeed.infiniteflow.lib.FinitePagerContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Arrays
import java.util.concurrent.Executors

class ColoringActivity : AdActivity() {
    lateinit var drawingView: DrawingView
    var paletteAdapter: PalettePagerAdapter? = null
    var viewFlipper: ViewFlipper? = null
    lateinit var undoButton: ImageButton
    lateinit var redoButton: ImageButton
    var toolbar: View? = null
    var colorsUrl: String? = null
    var touchStartTimestamp = 0L
    var touchStartX = 0f
    var touchStartY = 0f
    var viewIndex = 0
    var dropperButton: ImageButton? = null
    lateinit var progressView: LoadDataProgressView
    /**
     * Created only after onCreate passes both early finish() exits; onBackPressed and onClickDone
     * launch on it, so their work runs on one thread, never in parallel.
     */
    var executor: ExecutorCoroutineDispatcher? = null
    var colorIndex = 0
    var lastTimestamp = 0L

    init {
        // Registered in init so the listener is in place before ComponentActivity dispatches
        // context availability during onCreate.
        addOnContextAvailableListener(ContextAvailableDispatcher(this, 5))
    }

    /**
     * Held by the viewModels() delegate, so the same instance, and the templateName stored in it,
     * survives a configuration change such as rotation.
     */
    val viewModel: ColoringViewModel by viewModels()
    lateinit var colorPicker: View
    var coloringFile: ColoringImage? = null
    override fun getAdContainer(): ViewGroup {
        return findViewById(R.id.ad_container)
    }

    var injected = false

    // Injection hook, runs once when the context becomes available.
    override fun setupComponent() {
        // The flag turns repeated calls into no-ops, so the component is fetched once per activity
        // instance.
        if (!injected) {
            injected = true
            generatedComponent() as ItemClickListener
        }
    }


    @SuppressLint("ClickableViewAccessibility", "SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coloring)
        toolbar = findViewById(R.id.header)
        undoButton = findViewById<View>(R.id.btn_undo) as ImageButton
        undoButton.isEnabled = false
        redoButton = findViewById<View>(R.id.btn_redo) as ImageButton
        redoButton.isEnabled = false
        dropperButton = findViewById<View>(R.id.btn_dropper) as ImageButton
        viewFlipper = findViewById<View>(R.id.view_flipper) as ViewFlipper
        drawingView = findViewById<DrawingView>(R.id.drawing_view)
        val title = intent.getStringExtra("name")
        var templateName: String? = intent.getStringExtra("wid")
        colorsUrl = intent.getStringExtra("colorsUrl")
        val coloringUid = intent.getStringExtra("coloringUid")
        val coloringWid = intent.getStringExtra("coloringWid")
        // Name precedence: the "wid" extra, then a name kept in the view model from before
        // recreation, then "C_" plus coloringUid and coloringWid (uid "a" and wid "b" give
        // "C_a_b"), and only if either is missing, "C" plus the current epoch milliseconds.
        if (templateName == null) {
            templateName = if (viewModel.templateName != null) {
                viewModel.templateName
            } else if (coloringUid != null && coloringWid != null) {
                "C_" + coloringUid + "_" + coloringWid
            } else {
                "C" + System.currentTimeMillis()
            }
        }
        // Stored before the title check so a recreated activity reuses this name instead of
        // minting a new timestamp one.
        viewModel.templateName = templateName
        Log.d("Knitting", "template name0==============$title")
        // Without a title nothing can be looked up or loaded, so the screen closes before the
        // pager, observers or executor are set up.
        if (title == null) {
            finish()
            return
        }
        coloringFile = ColoringImage(templateName, title)
        AdBinding.bind(templateName)
        val pager = findViewById<ViewPager2>(R.id.view_pager)
        // Keeps three palette pages retained on each side of the visible one, so nearby pages are
        // not rebuilt while swiping.
        pager.offscreenPageLimit = 3
        paletteAdapter = PalettePagerAdapter(viewModel)
        pager.adapter = paletteAdapter

        lateinit var customColorBtn: ImageButton
        customColorBtn = findViewById<ImageButton>(R.id.btn_custom)
        customColorBtn.setOnClickListener(ClickHandler(4, pager, this))
        if (getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT
        ) {
            viewFlipper!!.inAnimation = AnimationUtils.loadAnimation(
                this,
                R.anim.view_transition_in_up
            )
            viewFlipper!!.outAnimation = AnimationUtils.loadAnimation(
                this,
                R.anim.view_transition_out_up
            )
        } else {
            viewFlipper!!.inAnimation = AnimationUtils.loadAnimation(
                this,
                R.anim.view_transition_in_left
            )
            viewFlipper!!.outAnimation = AnimationUtils.loadAnimation(
                this,
                R.anim.view_transition_out_left
            )
        }
        val posParent = findViewById<FinitePagerContainer>(R.id.pager_container)
        posParent.pagerTransformer =
            PagerTransformer(1)
        paletteAdapter!!.listener = ColorPaletteHost(viewModel.selectedColor)
        colorPicker = findViewById<View>(R.id.color_previe)
        colorPicker.setEnabled(false)
        colorPicker.setAlpha(0f)
        drawingView.colorPreview = colorPicker
        progressView = findViewById(R.id.progress)
        drawingView.getViewTreeObserver()
            .addOnGlobalLayoutListener(LayoutReadyListener(this, 3))
        Log.d("Knitting", "template name==============$title")
        val rep = ColoringLibrary.instance
        // Without a library instance the activity closes here, so no load starts and executor
        // stays null.
        if (rep == null) {
            finish()
            return
        }
        var template = rep.find(title)
        Log.d("Knitting", "template==============$template")
        // An unknown title gets a fresh ColoringAsset and goes through loadDrawingWith; a known
        // one goes through initializeEditor. Both run off the main thread.
        if (template == null) {
            template = ColoringAsset(title, true)
            lifecycleScope.launch(Dispatchers.IO) {
                loadDrawingWith(this@ColoringActivity, template)
            }
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                initializeEditor(this@ColoringActivity)
            }
        }
        // Non-null copy captured for the retry lambda: any load failure retries through
        // loadDrawingWith with this asset, even when the title was found in the library.
        val t: ColoringAsset? = template
        progressView.setOnLoadFailure {
            lifecycleScope.launch(Dispatchers.IO) {
                loadDrawingWith(this@ColoringActivity, t!!)
            }
        }
        viewModel.selectedColor.observe(
            this,
            FunctionObserver(8, ColoringCallback(this, 0))
        )
        viewModel.paletteList.observe(
            this, CallbackLambda(4, pager, this).let { callback -> FunctionObserver(8) { list: MutableList<ColorItem>? -> callback(list) } }
        )
        viewModel.selectedPalette.observe(
            this, FunctionObserver(8, ColoringCallback(this, 1))
        )
        val model = viewModel
        val collector = ItemCollector(3)
        // Runs on viewModelScope rather than lifecycleScope, so palette loading continues across
        // activity recreation and is cancelled only when the view model is cleared.
        model.viewModelScope.launch(Dispatchers.IO) {
            paletteLoader(model, collector)
        }
        val coroutine = Executors.newSingleThreadExecutor()
        executor = coroutine.asCoroutineDispatcher()
        KnittingApp.instance.showInterstitialAd(this, null)
        initAds()
    }

    /**
     * If downloadAssets returns true, loadDrawing runs on the caller's dispatcher. If it returns
     * false, the progress view is dismissed after switching to Main, because views may only be
     * touched there.
     */
    suspend fun checkAndLoad(asset: ColoringAsset) {
        if (asset.downloadAssets(LoadingScreen(this))) {
            loadDrawing()
        } else {
            withContext(Dispatchers.Main) {
                ProgressDismissCoroutine(this@ColoringActivity)
            }
        }
    }

    suspend fun loadDrawing() {
        // Downloading happens only when colorsUrl is set and no saved file exists, so a saved file
        // always wins over the remote archive. A failed download hides the progress view and
        // returns before setDrawing.
        if (colorsUrl != null && !coloringFile!!.file().exists()) {
            if (!downloadTemplate(colorsUrl!!)) {
                withContext(Dispatchers.Main) {
                    ProgressHideCoroutine(this@ColoringActivity)
                }
                return
            }
        } else {
            val file = coloringFile!!.file()
            Log.d("Knitting", "load")
            if (file.exists()) {
                drawingView.loadDrawing(file)
            }
            // Blank 64x64 white canvases when nothing was loaded.
            if (drawingView.colorsBitmap == null) {
                val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                drawingView.colorsBitmap = bitmap
                // 4096 index entries, one per pixel of the 64x64 bitmap, all starting at -1.
                drawingView.colorIndexes = IntArray(64 * 64)
                Arrays.fill(drawingView.colorIndexes, -1)
            }
            if (drawingView.colorsBitmap2 == null) {
                val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                drawingView.colorsBitmap2 = bitmap
                drawingView.colorIndexes2 = IntArray(64 * 64)
                Arrays.fill(drawingView.colorIndexes2, -1)
            }
        }
        // Reached after a local load or a successful download. The blank fallback runs only in the
        // local branch, so after a download the bitmaps are whatever the archive supplied.
        drawingView.setDrawing(
            coloringFile,
            TypedHolder(this)
        )
    }

    // Downloads the colors archive into the cache dir, reusing a cached copy if present.
    suspend fun downloadTemplate(s: String): Boolean {
        val storage = FirebaseStorage.getInstance()
        val reference = storage.reference.child(
            s
        )
        // The cache name depends only on the hash of s, so each path maps to one .zip in cacheDir.
        val cacheFile = File(cacheDir, HashUtils.hash(s) + ".zip")
        if (cacheFile.exists()) {
            drawingView.loadDrawing(cacheFile)
            return true
        } else {
            // Downloading into a .tmp file and renaming afterwards means the .zip appears only
            // after a completed download, so a partial file is never taken for a cache hit.
            val tmpFile = File(cacheDir, HashUtils.hash(s) + ".tmp")
            val task = reference.getFile(tmpFile)
            // await suspends until the task completes and rethrows the task's exception if it
            // failed, so download errors reach the caller as exceptions.
            task.await()
            if (task.isSuccessful) {
                tmpFile.renameTo(cacheFile)
                if (cacheFile.exists()) {
                    drawingView.loadDrawing(cacheFile)
                    return true
                }
                return false
            } else {
                return false
            }
        }
    }

    override fun onBackPressed() {
        try {
            // The progress view is shown first. If executor is still null because onCreate exited
            // early, the !! throws and the catch discards the exception.
            progressView.setVisibility(View.VISIBLE)
            lifecycleScope.launch(executor!!) {
                drawingRefresh(this@ColoringActivity)
            }
        } catch (ignored: Exception) {
        }
    }

    fun onClickUndo(view: View) {
        drawingView.undo()
    }

    fun onClickRedo(view: View) {
        drawingView.redo()
    }

    fun onClickHelp(view: View) {
        Log.d("ColoringActivity", "help")
    }

    fun onClickDone(view: View?) {
        // Only a positive outlineTexture allows saving; at 0 or below the tap does nothing.
        if (drawingView.outlineTexture > 0) {
            progressView.setVisibility(View.VISIBLE)
            // The progress view becomes a half-transparent overlay with its title, content,
            // footer, hint and logo hidden.
            progressView.alpha = 0.5f
            progressView.titleView?.visibility = View.GONE
            progressView.contentView?.visibility = View.GONE
            progressView.footerView?.visibility = View.GONE
            progressView.hintView?.visibility = View.GONE
            progressView.logoView?.visibility = View.GONE
            // Shares the single-thread executor with onBackPressed, so a save/export and a
            // back-press refresh never run in parallel.
            lifecycleScope.launch(executor!!) {
                saveOrExport(this@ColoringActivity)
            }
        }
    }

    fun onClickDropper(view: View?) {
        Log.d("ColoringActivity", "dropper")
        // The button's selected state is the only record of the mode: each tap flips it and copies
        // it to drawingView.colorPickMode.
        dropperButton!!.isSelected = !dropperButton!!.isSelected
        drawingView.colorPickMode = dropperButton!!.isSelected
    }

    fun onClickHome(view: View?) {
        onBackPressed()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. handles the executor left null by an early finish in onCreate; closing shuts down
        // its single thread.
        executor?.close()
    }
}

/*
 * Shows a pattern preview with an avatar, a title field, an orientation choice and a save button,
 * and loops a board animation while the screen is open. Creation and teardown go through
 * initCreate and initDestroy, which call the base lifecycle methods and manage the
 * SavedStateHandleHolder from a lazily built ActivityComponentManager. get() exposes that
 * manager's generated component to satisfy Supplier. onCreate binds the views, attaches the click,
 * text and orientation listeners and launches previewLoadWork. A crop result in onActivityResult
 * loads the new image with Coil and saves it on the IO dispatcher, and finish clears active so
 * runPreviewLoop stops.
 */
package com.dradenex.coloring.crossstitch.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity
import app.board.PatternBoardDrawable
import com.dradenex.coloring.crossstitch.ui.view.VideoPreview
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.internal.managers.ActivityComponentManager
import app.media.DelegateInitializer
import com.airbnb.lottie.LottieDrawable
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import app.gallery.ContextAvailableDispatcher
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import coil.Coil
import app.media.ViewModelDelegate
import app.media.PreviewClickListener
import app.media.previewLoadWork
import app.media.PreviewOrientationListener
import app.media.previewSaveAvatar
import app.media.PreviewTextWatcher
import app.ui.binding.PreviewBinding
import coil.request.ImageRequest
import com.yalantis.ucrop.UCrop
import app.coloring.supplier.Supplier
import androidx.viewbinding.ViewBindings

/**
 * 作品预览界面：显示图案缩略图与预览动画，可填写标题。
 */
class PreviewActivity : AppCompatActivity(), Supplier {
    @JvmField var injected = false

    /**
     * Must be non-null whenever runPreviewLoop runs, since the loop dereferences it with !! on
     * every step; onDestroy releases it and sets it back to null.
     */
    var videoController: PatternBoardDrawable? = null

    // Thread-safe holder for component manager instance
    // Uses double-checked locking pattern for lazy initialization
    @Volatile
    var componentManager: ActivityComponentManager? = null

    // Lock object for synchronized access to component manager
    // Ensures only one thread initializes the component manager
    val componentLock = Any()

    /**
     * Registered in the constructor so the listener exists before the context becomes available
     * during creation.
     */
    init {
        addOnContextAvailableListener(ContextAvailableDispatcher(this, 13))
    }

    val overlay = LottieDrawable()

    // 控制预览动画循环是否继续
    var active = true

    var inputUri: String? = null
    val lifecycleHelper = ViewModelDelegate(this, DelegateInitializer(this, 6))

    /**
     * Set only in initCreate, and only when the application is a Supplier; otherwise it stays null
     * and initDestroy skips clearing it.
     */
    var extrasHolder: SavedStateHandleHolder? = null
    /**
     * Holds the string form of the last crop output URI, set in onActivityResult.
     */
    var outputUri: String? = null
    lateinit var binding: PreviewBinding

    /**
     * Read from the "wid" extra; -1 when the extra is absent.
     */
    var widgetId: Int = -1

    val viewModel: PreviewViewModel by viewModels()


    /**
     * initDestroy runs the base onDestroy and clears the extras holder first; only then is the
     * drawable released and dropped.
     */
    override fun onDestroy() {
        initDestroy()

        videoController?.release()
        videoController = null
    }


    // 当选中菜单项时调用
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the toolbar's up arrow as a back press, then still passes the item to the base
        // implementation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.category_enter, R.anim.category_push_out)
        // Stands in for super.onCreate and must run before any view setup, since it also prepares
        // the component manager and saved-state holder.
        initCreate(savedInstanceState)
        Firebase.analytics

        val view = layoutInflater.inflate(R.layout.activity_video_preview, null, false)
        val previewImage = ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.avatar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.avatar)
            )
        val checkBox = ViewBindings.findChildViewById<CheckBox>(view, R.id.checkbox)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.checkbox)
            )
        // checkbox_layout and the three radio buttons are looked up only so that a missing view
        // fails here; none of them is kept in the binding.
        ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.checkbox_layout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.checkbox_layout)
            )
        val titleInput = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.name)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.name)
            )
        val videoPreview = ViewBindings.findChildViewById<VideoPreview>(view, R.id.preview)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.preview)
            )
        val orientationGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.radio_group)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.radio_group)
            )
        ViewBindings.findChildViewById<RadioButton>(view, R.id.radio_square)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.radio_square)
            )
        ViewBindings.findChildViewById<RadioButton>(view, R.id.radio_portrait)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.radio_portrait)
            )
        ViewBindings.findChildViewById<RadioButton>(view, R.id.radio_landscape)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.radio_landscape)
            )
        val saveButton = ViewBindings.findChildViewById<TextView>(view, R.id.save)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.save)
            )
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar)
            )
        // The layout's root must be a LinearLayout; otherwise this cast throws.
        val root = view as LinearLayout
        binding = PreviewBinding(
            root, previewImage, checkBox, titleInput, videoPreview, orientationGroup, saveButton,
            toolbar
        )
        setContentView(root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.video_preview_title)
        widgetId = intent.getIntExtra("wid", -1)

        binding.previewImage.setOnClickListener(
            PreviewClickListener(
                this@PreviewActivity,
                0
            )
        )

        // The save button starts disabled; its clicks and the avatar's both go to
        // PreviewClickListener, told apart by the index passed, 1 here and 0 above.
        binding.saveButton.setEnabled(false)
        binding.saveButton.setOnClickListener(
            PreviewClickListener(
                this,
                1
            )
        )

        binding.titleInput.addTextChangedListener(PreviewTextWatcher(this))

        binding.orientationGroup.setOnCheckedChangeListener(PreviewOrientationListener(this))

        // Runs on lifecycleScope's main dispatcher; inside launch, this is the coroutine scope, so
        // previewLoadWork receives the scope rather than the activity.
        lifecycleScope.launch{
            previewLoadWork(this)
        }

        // Requests an interstitial ad each time the activity is created, with no callback.
        KnittingApp.instance.showInterstitialAd(this, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("Knitting",
            resultCode.toString() + "-----------onActivityResult------------" + requestCode
        )
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 69 is handled; its data is read with
        // UCrop.getOutput, so data is required on that path.
        if (resultCode == RESULT_OK && requestCode == 69) {
            val uri = UCrop.getOutput(data!!)
                .toString()
            outputUri = uri

            val imageView = binding.previewImage
            val imageLoader = Coil.imageLoader(imageView.context)
            val requestBuilder = ImageRequest.Builder(imageView.context)
            // Coil loads the cropped image straight into the avatar view; enqueue returns at once
            // and the load completes asynchronously.
            requestBuilder.data(uri)
            requestBuilder.target(imageView)
            val request = requestBuilder.build()
            imageLoader.enqueue(request)
            lifecycleScope.launch(Dispatchers.IO) {
                // Runs on the IO dispatcher, with the same URI string passed as both arguments.
                previewSaveAvatar(uri, uri)
            }
        }
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.category_back_in,
            R.anim.category_leave
        )
        // The loop checks active only at the top of each pass, so a pass already in progress
        // finishes its delays before it stops, up to about 2.2 seconds later.
        active = false
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            // viewModels() on this activity resolves through the factory from
            // DefaultViewModelFactories, which receives the default factory to fall back on.
            return DefaultViewModelFactories.getActivityFactory(
                this,
                super.defaultViewModelProviderFactory
            )
        }

    /**
     * Supplier entry point; the first call also builds the component manager.
     */
    override fun get(): Any {
        return componentManager().generatedComponent()
    }


    /**
     * After the first call, every later call returns the same manager for the life of the
     * activity.
     */
    fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }


    fun initDestroy() {
        // Here super refers to AppCompatActivity, so this method is the activity's real base
        // onDestroy call and must run exactly once from onDestroy.
        super.onDestroy()
        if (extrasHolder != null) {
            extrasHolder!!.clear()
        }
    }


    // 循环播放预览动画，直到界面关闭
    suspend fun runPreviewLoop() {
        // One full pass waits 300 + 400 + 500 + 1000 = 2200 ms in total. Whenever the drawable
        // reports finished, the loop instead polls every 100 ms and restarts from the top without
        // resetting.
        while (active) {
            if (videoController!!.finished) {
                delay(100)
                continue
            }
            // Each pass restarts from a reset board, then sets the drawing flags before the first
            // invalidate so the intro frame uses them.
            videoController!!.reset()
            videoController!!.runIntroAnimation()
            videoController!!.needsRedraw = true
            videoController!!.showStats = true
            videoController!!.zoomToFit()
            videoController!!.drawMask = true
            videoController!!.drawTileCache = false
            videoController!!.panning = true
            videoController!!.invalidateSelf()
            if (videoController!!.finished) {
                delay(100)
                continue
            }
            delay(300)

            // The stages run in a fixed order: intro, expand reveal, pan to fit with zoom
            // animation enabled, then the zoom animation itself.
            videoController!!.expandReveal()
            if (videoController!!.finished) {
                delay(100)
                continue
            }
            delay(400)

            videoController!!.panToFit()
            videoController!!.animateZoom = true
            if (videoController!!.finished) {
                delay(100)
                continue
            }
            delay(500)

            videoController!!.runZoomAnimation()
            delay(1000)
        }
    }


    fun initCreate(savedInstanceState: Bundle?) {
        // Here super refers to AppCompatActivity, so this is the activity's single base onCreate
        // call.
        super.onCreate(savedInstanceState)
        if (application is Supplier) {
            extrasHolder =
                componentManager().savedStateHandleHolder
            // The holder is filled from the activity's default creation extras only when it
            // reports itself invalid, so an already valid holder keeps its extras.
            if (extrasHolder!!.isInvalid) {
                extrasHolder!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }


    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}

/*
 * Shows one picture group as a full-screen gallery: a cover, the group's name, size and price, and
 * a staggered grid of its pictures. It opens with a reveal that starts from a rectangle passed in
 * the launch intent, and it closes with the same reveal run with show set to false. onCreate
 * builds the view binding by hand and asks the view model to refresh the group on the IO
 * dispatcher. It then fills the header and list once findGroup returns and observes loadingState
 * for the unlock state. The intent extras top, left, width, height, winWidth and winHeight give
 * the source rectangle and the window size at launch; onCreate and animateReveal both read them.
 * finish() and animateReveal share interceptTouches and finishAfterAnimation, so closing takes two
 * steps: the first accepted finish() starts the reverse reveal, and a later one closes the
 * activity.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import app.gallery.ItemClickHandler
import app.gallery.AnimationUpdateHandler
import app.gallery.ContextAvailableDispatcher
import app.gallery.GalleryAnimatorListener
import app.gallery.GalleryScrollListener
import app.gallery.LayoutReadyListener
import app.gallery.ObserverDelegate
import app.gallery.PictureListAdapter
import app.gallery.RevealAnimationListener
import app.gallery.TemplateClickHandler
import app.gallery.UiUpdateCallback

import board.InterceptListener

import app.util.DensityUtils
import app.firebase.StorageClientProvider

import app.compat.CompatUtils

import app.ui.binding.ActivityPictureListBinding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBindings

import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.view.FloatingImageView
import com.dradenex.coloring.crossstitch.ui.view.InterceptCoordinatorLayout
import com.facebook.appevents.CountFormatter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.Firebase
import com.google.firebase.storage.storage

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import coil.Coil
import coil.request.ImageRequest

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements InterceptListener so it can be handed to binding.container.setListener in onCreate,
 * and GeneratedComponentManager so Hilt reaches the component through generatedComponent().
 */
class PictureListActivity : AppCompatActivity(), InterceptListener, GeneratedComponentManager<Any> {

    /**
     * Assigned once in onCreate, and only after every required view is found; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPictureListBinding
    /**
     * Created through defaultViewModelProviderFactory below, so Hilt's factory supplies it, and it
     * outlives configuration changes, unlike the activity.
     */
    val viewModel: PictureListViewModel by viewModels()

    /**
     * Saved-state holder from the Hilt component manager; it stays null when the application is
     * not a GeneratedComponentManager, and onDestroy clears it only when it is set.
     */
    var adBinding: SavedStateHandleHolder? = null
    /**
     * True while a reveal plays; InterceptCoordinatorLayout holds back touches meanwhile.
     */
    @JvmField
    var interceptTouches = false
    /**
     * Set by animateReveal(false) and cleared by finish() after super.finish(); while it is true,
     * the next accepted finish() closes the activity instead of animating.
     */
    var finishAfterAnimation = false
    /**
     * Checked in onWindowFocusChanged; while it is false, every focus gain restores the header and
     * list visibility.
     */
    var revealDone = false
    /**
     * Holds -1 until the group is loaded in onCreate, then the group's price.
     */
    var price = -1
    var coverReady = false
    /**
     * Whether the group is unlocked, as last reported by the view model.
     */
    var isUnlocked = false

    companion object {
        /**
         * Fallback for every missing int extra, so an absent top, left, width, height or id reads
         * as 0.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Registered in the constructor, so the dispatcher runs when the context becomes available,
     * which ComponentActivity does during super.onCreate inside onCreateBase, before any view
     * exists.
     */
    init { addOnContextAvailableListener(ContextAvailableDispatcher(this, 1)) }


    override fun finish() {
        // While interceptTouches is true, every finish() call is ignored. Otherwise the first call
        // plays the reverse reveal through animateReveal(false), which sets finishAfterAnimation,
        // and only a later call with that flag set closes the activity.
        if (!interceptTouches) if (finishAfterAnimation) {
            super.finish()
            // Compares the constant with itself, which is false, so the flag is cleared after
            // closing.
            finishAfterAnimation = DEFAULT_VALUE != DEFAULT_VALUE
        } else animateReveal(false)
    }

    /**
     * Builds and starts the cover reveal. With show = true it plays the opening sequence with the
     * grid items sliding up; with false it plays only the reveal, passes show as false to its
     * listeners and marks the activity to close afterwards. interceptTouches is raised first, so
     * touches and finish() calls are held back for the whole run; this method never lowers it.
     */
    fun animateReveal(show: Boolean) {
        interceptTouches = true
        if (!show) finishAfterAnimation = true

        // The Ref boxes let the listener objects hold the same mutable cells as this method rather
        // than copies of their values.
        val top = Ref.IntRef()
        top.element = intent.getIntExtra("top", DEFAULT_VALUE)
        val left = Ref.IntRef()
        left.element = intent.getIntExtra("left", DEFAULT_VALUE)
        val width = intent.getIntExtra("width", DEFAULT_VALUE)
        val height = intent.getIntExtra("height", DEFAULT_VALUE)
        // winWidth and winHeight are the window size the caller recorded; comparing them with the
        // current size below tells whether the source rectangle still lines up with this window.
        val winWidth = intent.getIntExtra("winWidth", DEFAULT_VALUE)
        val winHeight = intent.getIntExtra("winHeight", DEFAULT_VALUE)
        val metrics = Point()

        // API 30 and later read the window bounds; older versions fall back to the deprecated
        // Display.getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            metrics.x = windowManager.currentWindowMetrics.bounds.width()
            metrics.y = windowManager.currentWindowMetrics.bounds.height()
        } else windowManager.defaultDisplay.getSize(metrics)

        val screenWidth = metrics.x
        val screenHeight = metrics.y
        val hasProperScreen = Ref.BooleanRef()
        // This is false when the window changed size since launch, e.g. winWidth 1080 and
        // winHeight 2340 against a current 2340×1080 after rotation; the title animation is then
        // skipped.
        hasProperScreen.element = winWidth == screenWidth && winHeight == screenHeight

        // Window coordinates of the cover; they, like the cover's width and height below, are only
        // meaningful after layout and read as 0 before it.
        val location = IntArray(2).apply { binding.coverImage.getLocationInWindow(this) }

        // Offsets from the source rectangle to the cover: a cover at (40, 300) with left 100 and
        // top 500 gives deltaX -60 and deltaY -200. widthDelta and heightDelta are the size
        // differences in the same way.
        val deltaX = (location[0] - left.element).toFloat()
        val deltaY = (location[1] - top.element).toFloat()
        val widthDelta = (binding.coverImage.width - width).toFloat()
        val heightDelta = Ref.FloatRef()
        heightDelta.element = binding.coverImage.height.toFloat() - height

        // Drives a fraction from 0 to 1 over 550 ms with a decelerate factor of 2; the update
        // listener gets that fraction together with the source rectangle, the deltas and the info
        // bar height.
        val revealAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Read once when the animator is built, so a later change to the info bar height is
            // not seen during this run.
            val infoBarHeight = binding.infoBar.height
            addUpdateListener(
                RevealAnimationListener(
                    show,
                    hasProperScreen,
                    this@PictureListActivity,
                    left,
                    deltaX,
                    top,
                    deltaY,
                    width,
                    widthDelta,
                    height,
                    heightDelta,
                    infoBarHeight,
                ),
            )
            addListener(GalleryAnimatorListener(this@PictureListActivity, hasProperScreen, show))
            interpolator = DecelerateInterpolator(2f)
            duration = 550L
        }

        if (show) {
            AnimatorSet().apply {
                // The cast throws if the list uses another layout manager, and adapter!! relies on
                // onCreate having set the adapter.
                val layout = binding.pictureList.layoutManager as StaggeredGridLayoutManager
                val firstIndexes = layout.findFirstVisibleItemPositions(null)
                val firstVisiblePosition = maxOf(firstIndexes[0], firstIndexes[1])
                val listHeight = binding.pictureList.height
                val adapterCount = binding.pictureList.adapter!!.itemCount
                // findViewByPosition returns null for positions without a laid-out view, so only
                // items currently on screen slide in.
                for (position in 0 until adapterCount) {
                    val holder = (binding.pictureList.layoutManager as StaggeredGridLayoutManager).findViewByPosition(position)

                    if (holder != null) {
                        // Each visible item slides up from one list height below over 500 ms,
                        // staggered by 40 ms per position after a 400 ms wait: position 0 starts
                        // at 400 ms and position 5 at 600 ms.
                        play(
                            ObjectAnimator.ofFloat(holder, "translationY", listHeight.toFloat(), 0f).apply {
                                interpolator = DecelerateInterpolator(2f)
                                duration = 500L
                            },
                        ).after((position * 40 + 400).toLong())
                    }
                }

                // The title animation runs only when the window size matches the one at launch; it
                // starts at 550 ms, when the reveal ends, and lasts 200 ms.
                if (hasProperScreen.element) {
                    val titleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                        addUpdateListener(AnimationUpdateHandler(this@PictureListActivity, 0))

                        duration = 200L
                    }
                    play(titleAnimator).after(550L)
                }

                // The reveal has no delay, so it starts with the set at time 0.
                play(revealAnimator)
                start()
            }
        } else revealAnimator.start()
    }

    /**
     * Wraps the default factory with Hilt's activity factory so that viewModels() resolves
     * injected view models.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    @Volatile var componentManagerInstance: ActivityComponentManager? = null
    val componentLock = Any()
    @JvmField
    var injected = false

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    /**
     * Returns the single manager, checking once without the lock and again inside it before
     * creating one.
     */
    fun componentManager(): ActivityComponentManager {
        if (componentManagerInstance == null) synchronized(componentLock) {
            if (componentManagerInstance == null) componentManagerInstance = ActivityComponentManager(this)
        }
        return componentManagerInstance!!
    }

    /**
     * Must run first in onCreate: it calls super.onCreate and, only for a Hilt application,
     * fetches the saved-state holder that onDestroy later clears.
     */
    fun onCreateBase(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            adBinding = componentManager().getSavedStateHandleHolder().also {
                // The creation extras are attached only when the holder reports isInvalid as true.
                if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * Inflates the layout, looks up each required child in a fixed order and throws with the first
     * missing id. With every view present it builds the binding, sets up the toolbar, starts
     * loading the group, loads the cover into both the cover view and the floating image, sizes
     * the container and cover for the window, and registers a layout listener on the cover.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateBase(savedInstanceState)

        // Inflated without a parent, so the root's layout params only take effect through
        // setContentView.
        val root = layoutInflater.inflate(R.layout.activity_picture_list, null, false)
        // Id of the view currently being looked up, reported if it is missing
        var missingId = R.id.floatingImage
        val floatingImageV = ViewBindings.findChildViewById<View>(root, R.id.floatingImage) as FloatingImageView?
        if (floatingImageV != null) {
            missingId = R.id.appBar
            val appBarV = ViewBindings.findChildViewById<View>(root, R.id.appBar) as AppBarLayout?
            if (appBarV != null) {
                missingId = R.id.boundary
                val boundaryV = ViewBindings.findChildViewById<View>(root, R.id.boundary)
                if (boundaryV != null) {
                    missingId = R.id.actionButton
                    val actionButtonV = ViewBindings.findChildViewById<View>(root, R.id.actionButton) as TextView?
                    if (actionButtonV != null) {
                        missingId = R.id.infoBar
                        val infoBarV = ViewBindings.findChildViewById<View>(root, R.id.infoBar) as LinearLayout?
                        if (infoBarV != null) {
                            missingId = R.id.coverImage
                            val coverImageV = ViewBindings.findChildViewById<View>(root, R.id.coverImage) as AppCompatImageView?
                            if (coverImageV != null) {
                                missingId = R.id.container
                                val containerV = ViewBindings.findChildViewById<View>(root, R.id.container) as InterceptCoordinatorLayout?
                                if (containerV != null) {
                                    missingId = R.id.posterFrame
                                    val posterFrameV = ViewBindings.findChildViewById<View>(root, R.id.posterFrame)
                                    if (posterFrameV != null) {
                                        missingId = R.id.nameText
                                        val nameTextV = ViewBindings.findChildViewById<View>(root, R.id.nameText) as TextView?
                                        if (nameTextV != null) {
                                            missingId = R.id.sizeText
                                            val sizeTextV = ViewBindings.findChildViewById<View>(root, R.id.sizeText) as TextView?
                                            if (sizeTextV != null) {
                                                missingId = R.id.priceText
                                                val priceTextV = ViewBindings.findChildViewById<View>(root, R.id.priceText) as TextView?
                                                if (priceTextV != null) {
                                                    missingId = R.id.pictureList
                                                    val pictureListV = ViewBindings.findChildViewById<View>(root, R.id.pictureList) as RecyclerView?
                                                    if (pictureListV != null) {
                                                        missingId = R.id.toolbar
                                                        val toolbarV = ViewBindings.findChildViewById<View>(root, R.id.toolbar) as Toolbar?
                                                        if (toolbarV != null) {
                                                            missingId = R.id.collapsingToolbar
                                                            val collapsingToolbarV = ViewBindings.findChildViewById<View>(root, R.id.collapsingToolbar) as CollapsingToolbarLayout?
                                                            if (collapsingToolbarV != null) {
                                                                // The cast assumes the layout's top view is a
                                                                // FrameLayout.
                                                                binding = ActivityPictureListBinding(
                                                                    root as FrameLayout,
                                                                    floatingImageV,
                                                                    appBarV,
                                                                    boundaryV,
                                                                    actionButtonV,
                                                                    infoBarV,
                                                                    coverImageV,
                                                                    containerV,
                                                                    posterFrameV,
                                                                    nameTextV,
                                                                    sizeTextV,
                                                                    priceTextV,
                                                                    pictureListV,
                                                                    toolbarV,
                                                                    collapsingToolbarV)
                                                                setContentView(binding.root)
                                                                setSupportActionBar(binding.toolbar)
                                                                // Both !! calls rely on setSupportActionBar, just
                                                                // above, having installed the toolbar.
                                                                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                                                                supportActionBar!!.setDisplayShowHomeEnabled(true)

                                                                binding.collapsingToolbar.setExpandedTitleColor(Color.WHITE)
                                                                binding.collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE)
                                                                binding.collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER)
                                                                // A missing id extra reads as 0; the id is stored in
                                                                // groupIdState before refreshCategory is launched.
                                                                val id = intent.getIntExtra("id", DEFAULT_VALUE)
                                                                viewModel.groupIdState.value = id
                                                                val model = viewModel
                                                                // Launched in viewModelScope on the IO dispatcher,
                                                                // so the refresh keeps running across configuration
                                                                // changes and stays off the main thread.
                                                                model.viewModelScope.launch(Dispatchers.IO) {
                                                                    model.refreshCategory(id)
                                                                }
                                                                // The adapter is given the view model; its list
                                                                // stays empty until the group's pictures are
                                                                // submitted below.
                                                                val adapter = PictureListAdapter(viewModel)
                                                                binding.pictureList.adapter = adapter
                                                                binding.pictureList.addOnScrollListener(GalleryScrollListener(this))
                                                                binding.container.setListener(this)

                                                                // Picture taps go to a handler built with this
                                                                // activity and the group id.
                                                                adapter.itemClick = TemplateClickHandler(this, id)
                                                                // The group is read off the main thread; its texts, pictures and unlock state follow.
                                                                lifecycleScope.launch { val group = viewModel.findGroup(id); with(this@PictureListActivity) {
                                                                // When no group is found, the header texts stay
                                                                // unset, the list stays empty and price stays -1;
                                                                // the loadingState observer below is registered
                                                                // either way.
                                                                if (group != null) {
                                                                    binding.collapsingToolbar.title = group.displayName(this)
                                                                    binding.nameText.text = group.displayName(this)
                                                                    binding.priceText.text = CountFormatter.format(group.price)

                                                                    // The size text is the group size followed directly
                                                                    // by the tail_stitch string, with no separator added
                                                                    // here.
                                                                    binding.sizeText.text = "${group.size}${
                                                                        getString(R.string.tail_stitch)
                                                                    }"
                                                                    adapter.submitList(group.getPictures())
                                                                    price = group.price
                                                                }
                                                                // The unlock-state observer is tied to this activity's
                                                                // lifecycle.
                                                                viewModel.loadingState.observe(this, ObserverDelegate(1, UiUpdateCallback(this, 0)))
                                                                } }

                                                                val coverURL = intent.getStringExtra("cover")
                                                                // The same cover URL feeds the cover view here and
                                                                // the floating image below.
                                                                CompatUtils.loadImage(binding.coverImage, coverURL)
                                                                binding.actionButton.setOnClickListener(ItemClickHandler(id, 0, this))
                                                                ImageView(this).setScaleType(ImageView.ScaleType.CENTER_CROP)

                                                                val point = Point()
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                                    point.x =
                                                                        windowManager.currentWindowMetrics.bounds.width()
                                                                    point.y =
                                                                        windowManager.currentWindowMetrics.bounds.height()
                                                                } else windowManager.defaultDisplay.getSize(point)

                                                                val screenWidth = point.x
                                                                val screenHeight = point.y
                                                                // max is the value of dpToPx(480); it serves both as
                                                                // the narrow-width cutoff and, doubled, as the
                                                                // height cap.
                                                                val max =
                                                                    DensityUtils.dpToPx(480)
                                                                // A portrait window narrower than max keeps the full
                                                                // window size, and the container keeps its layout
                                                                // size; any other window gets a smaller box. Example
                                                                // with dpToPx(480) = 1440, dpToPx(640) = 1920 and
                                                                // dpToPx(280) = 840: a 1080×2340 portrait window
                                                                // takes the empty branch, so the cover is 1080 wide
                                                                // and 607 high.
                                                                if (screenWidth < screenHeight && point.x < max) {

                                                                } else {
                                                                    // Windows shorter than dpToPx(640) cap the height at
                                                                    // the full window height, and taller ones at four
                                                                    // fifths of it, both also capped at 2 × max. The
                                                                    // width is half the height but at least dpToPx(280).
                                                                    // With the example values, a 1920×1080 window gives
                                                                    // height min(1080, 2880) = 1080 and width max(540,
                                                                    // 840) = 840.
                                                                    if (point.y < DensityUtils.dpToPx(640)) point.y =
                                                                        Math.min(
                                                                            screenHeight,
                                                                            max * 2
                                                                        )
                                                                    else point.y =
                                                                        Math.min(
                                                                            screenHeight * 4 / 5,
                                                                            max * 2
                                                                        )

                                                                    point.x = Math.max(
                                                                        point.y / 2,
                                                                        DensityUtils.dpToPx(280)
                                                                    )
                                                                    // Only this branch of onCreate resizes the
                                                                    // container, and the cast assumes its parent is a
                                                                    // FrameLayout.
                                                                    val layout =
                                                                        binding.container.layoutParams as FrameLayout.LayoutParams
                                                                    layout.width = point.x
                                                                    layout.height = point.y
                                                                }
                                                                // The cover and the poster frame share a 16:9 box of
                                                                // the chosen width, using integer division: a width
                                                                // of 840 gives a height of 472.
                                                                val height = point.x * 9 / 16
                                                                binding.coverImage.layoutParams.height =
                                                                    height
                                                                binding.coverImage.layoutParams.width =
                                                                    point.x
                                                                binding.posterFrame.layoutParams.height =
                                                                    height
                                                                binding.posterFrame.layoutParams.width =
                                                                    point.x
                                                                // Places the floating image on the source rectangle
                                                                // from the intent, using the same extras that
                                                                // animateReveal reads.
                                                                val popupTop = intent.getIntExtra("top", DEFAULT_VALUE)
                                                                val popupLeft = intent.getIntExtra("left", DEFAULT_VALUE)
                                                                val width = intent.getIntExtra("width", DEFAULT_VALUE)
                                                                val height1 = intent.getIntExtra("height", DEFAULT_VALUE)
                                                                binding.floatingImage.highlight(popupLeft, popupTop, width, height1, 0.0f)
                                                                // A null or empty cover leaves the floating image
                                                                // without a picture.
                                                                if (!coverURL.isNullOrEmpty()) {
                                                                    if (coverURL.startsWith("gs://", ignoreCase = true)) {
                                                                        // Cover stored in Firebase Storage: load it through a storage reference
                                                                        val reference = Firebase.storage.reference
                                                                        val path = coverURL.substring(5)
                                                                        val child = reference.child(path)
                                                                        val floating = binding.floatingImage
                                                                        val context = floating.context
                                                                        val request = ImageRequest.Builder(context)
                                                                            .data(child)
                                                                            .target(floating)
                                                                            .crossfade(false)
                                                                            .build()
                                                                        // Goes through StorageClientProvider's image loader
                                                                        // rather than Coil's default one; crossfade is off
                                                                        // here and below so the picture appears at once.
                                                                        StorageClientProvider.imageLoader(floating.context).enqueue(request)
                                                                    } else {
                                                                        val floating = binding.floatingImage
                                                                        // Any other URL goes straight to Coil's shared image
                                                                        // loader.
                                                                        val loader = Coil.imageLoader(floating.context)
                                                                        val request = ImageRequest.Builder(floating.context)
                                                                            .data(coverURL)
                                                                            .target(floating)
                                                                            .crossfade(false)
                                                                            .build()
                                                                        loader.enqueue(request)
                                                                    }
                                                                }
                                                                // The cover's size and window position, which
                                                                // animateReveal reads, only exist once this layout
                                                                // pass has run.
                                                                binding.coverImage.viewTreeObserver.addOnGlobalLayoutListener(LayoutReadyListener(this, 0))
                                                                return
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
    }

    /**
     * The toolbar's up button goes through onBackPressed, which, when no other back callback
     * handles it, ends in finish() and so in the reverse reveal.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Releases the saved-state holder if onCreateBase obtained one.
     */
    override fun onDestroy() {
        super.onDestroy()
        adBinding?.clear()

    }

    /**
     * On every focus gain until revealDone is set, makes the app bar and list fully visible again
     * and re-applies the title color and the offsets based on the toolbar height.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && !revealDone) {
            val done = viewModel.loadingState.value == true
            // The info bar is shown only while the group is not unlocked (or its state has not
            // arrived yet).
            if (!done) binding.infoBar.setVisibility(View.VISIBLE)
            binding.appBar.setVisibility(View.VISIBLE)
            binding.toolbar.setAlpha(1f)
            binding.sizeText.setAlpha(1f)
            // Re-applies the white expanded title color first set in onCreate.
            binding.collapsingToolbar.setExpandedTitleColor(Color.WHITE)
            // With UNSPECIFIED specs, measuredHeight is the toolbar's natural height.
            // That height is then used to keep the expanded title and the size text below the
            // toolbar.
            binding.toolbar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            binding.collapsingToolbar.setExpandedTitleMarginBottom(binding.toolbar.measuredHeight)
            binding.sizeText.setPadding(0, binding.toolbar.measuredHeight, 0, 0)
            binding.pictureList.setAlpha(1f)
        }
    }

}

/*
 * Turns LiveData emissions from the knitting screen into UI updates, with the caseIndex fixed at
 * construction picking one branch per observer so one class serves many sources. Each branch casts
 * the untyped value to the type its source emits, so pairing a caseIndex with the wrong source
 * throws ClassCastException. Several branches act on true, a positive count or a non-null value,
 * then write false, 0 or null to a view model LiveData; when that is the observed one, the reset
 * comes back here and fails the guard. State shared across branches lives on the activity: the
 * palette snackbar, the stitchRenderer highlight, tappedPoints and the color adapter kept in
 * viewModelFactory.
 */
package com.dradenex.coloring.crossstitch

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import app.artwork.WorkSpacingDecoration
import app.board.BadgeDrawable
import app.board.HighlightDrawable
import app.board.RectFillDrawable
import app.board.ViewActionTask
import app.gallery.AnimationUpdateHandler
import app.gallery.ClickHandler
import app.gallery.GalleryAnimationHandler
import app.gallery.ItemClickListener
import app.palette.IoTask
import app.palette.ScaleState
import app.settingsui.DismissAction
import app.util.DensityUtils
import com.dradenex.coloring.crossstitch.ui.view.NpaGridLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// LiveData observer callbacks of KnittingActivity, selected by caseIndex.
class KnittingActivityObserver(val activity: KnittingActivity, val caseIndex: Int) : (Any?) -> Unit {
    /**
     * Runs once per emission. Indexes 0 to 18 have their own branches, and any other index falls
     * to the else branch, which expects a Float scale.
     */
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val wasDrawing = value as Boolean
                // The redo button follows the value both ways, so false disables it again.
                activity.binding.redoButton.isEnabled = wasDrawing
            }
            1 -> {
                val wasInPreview = value as Boolean
                // A false value does nothing here, not even the isSaved reset below.
                if (wasInPreview) {
                    val reviewResult = activity.reviewResult
                    if (reviewResult != null) {
                        // Launches the review flow dialog
                        activity.reviewManager.launchReviewFlow(activity, reviewResult)
                        // Launched on viewModelScope with the IO dispatcher, so the task is not
                        // cancelled when this activity instance is destroyed, unlike the
                        // lifecycleScope launch below.
                        activity.viewModel.viewModelScope.launch(Dispatchers.IO, block = IoTask(2))
                        // Clearing reviewResult means the review flow launches only once for a
                        // stored result. Later previews take the else branch.
                        activity.reviewResult = null
                        activity.firebaseAnalytics.logEvent("rateByApi", null)
                    } else {
                        val vm = activity.viewModel
                        // The share dialog coroutine runs only for a paused work. It is tied to
                        // the activity lifecycle and stops if the activity is destroyed.
                        if (vm.isPaused) {
                            val scope = activity.lifecycleScope
                            scope.launch(Dispatchers.IO, block = ShowShareWorkDialogCoroutine(activity))
                        }
                    }
                    // Runs on both paths whenever the value is true, after the review or share
                    // step has been started.
                    activity.viewModel.isSaved.value = false
                }
            }
            2 -> {
                val showInAppReview = value as Boolean
                if (showInAppReview) {
                    // Requests the review flow. The listener also sees a failed request, such as an
                    // unavailable Play Store.
                    val review = activity.reviewManager.requestReviewFlow()
                    review.addOnCompleteListener(ResultCompleteListener(activity))
                    // Set at once, before the review request completes, because the complete
                    // listener runs asynchronously when the Task finishes.
                    activity.viewModel.isLocked.value = false
                }
            }
            3 -> {
                val progress = value as Int
                // A negative progress skips the whole branch, including the counter update at the
                // end.
                if (progress >= 0) {
                    val vm = activity.viewModel
                    // The ad load needs all of these: progress below 160, a work that is not
                    // paused, no earlier load from here and no rewardedAd yet. For example, 120 on
                    // an unpaused work loads and 160 does not.
                    if (progress < 160 && !vm.isPaused) {
                        if (!activity.interstitialShown) {
                            if (activity.rewardedAd == null) {
                                // Set before the asynchronous load starts, so emissions that
                                // arrive while it loads start no second load. This branch never
                                // clears the flag.
                                activity.interstitialShown = true
                                RewardedInterstitialAd.load(
                                    activity,
                                    activity.getString(R.string.AdMob_ad_reward_id),
                                    AdRequest.Builder().build(),
                                    RewardedInterstitialLoadCallback(activity)
                                )
                            }
                        }
                    }
                    // The counter is refreshed for every non-negative progress, whether or not an
                    // ad was requested.
                    activity.updateCounterText(activity.viewModel.currentIndex)
                }
            }
            4 -> {
                val progress = value as Int
                // Zero or less dismisses the preview instead of writing text. For example, 0
                // dismisses it and disables the locate button below.
                if (progress > 0) {
                    activity.setProgressText(progress)
                } else {
                    activity.dismissPreview()
                }
                val hasProgress = progress > 0
                activity.binding.locateButton.isEnabled = hasProgress
            }
            5 -> {
                val completed = value as Boolean
                if (completed) {
                    // Reset first, so handling continues even if the calls below emit again.
                    activity.viewModel.isFinishedLive.value = false
                    activity.binding.knittingView.dismissBanner()
                    val vm = activity.viewModel
                    // The isPaused guard makes the finish steps run once. After isPaused becomes
                    // true, a later completion only dismisses the banner.
                    if (!vm.isPaused) {
                        activity.binding.knittingView.resetZoom()
                        vm.isPaused = true
                        // isPaused is now true, so the view is made read-only.
                        activity.binding.knittingView.setReadonly(activity.viewModel.isPaused)
                        // A finished picture: back home, the rate dialog (or the login prompt) is offered.
                        KnittingApp.pendingPrompt = true
                        // Makes the framework rebuild the options menu, so menu code runs again
                        // with the paused state.
                        activity.invalidateOptionsMenu()
                        // lifecycleScope runs this on the main thread and cancels it if the
                        // activity is destroyed.
                        activity.lifecycleScope.launch { adLoadFallbackCoroutine(activity) }
                    }
                }
            }
            6 -> {
                val colorCount = value as Int
            }
            7 -> {
                val isPainting = value as Boolean
                if (isPainting) {
                    // Reset before spinning, so the wheel spins once for each true emission.
                    activity.viewModel.isPaintingLive.value = false
                    activity.binding.knittingView.spinWheel(true)
                }
            }
            8 -> {
                val luckyCount = value as Int
                if (luckyCount > 0) {
                    // The count is read into luckyCount before this reset and is still shown in
                    // the message below.
                    activity.viewModel.luckyCount.value = 0
                    val text = activity.getString(R.string.msg_lucky_applied, luckyCount)
                    // LENGTH_INDEFINITE keeps the bar shown until its action is clicked or it is
                    // dismissed elsewhere.
                    val snackbar = Snackbar.make(activity.binding.rootLayout, text, Snackbar.LENGTH_INDEFINITE)
                    // On the white background the message text is set to black to stay readable.
                    val bgColor = ColorStateList.valueOf(Color.WHITE)
                    snackbar.view.setBackgroundTintList(bgColor)
                    val contentLayout = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                    contentLayout.getMessageView().setTextColor(Color.BLACK)
                    // Kept on the activity so other code can reach the bar. The null checks below
                    // read this field, not the local.
                    activity.palette = snackbar
                    val luckyClickListener = ActionClickListener(activity, 11)
                    snackbar.setAction(R.string.lbl_lucky_button, luckyClickListener)
                    if (activity.palette != null) {
                        val color = activity.resources.getColor(R.color.holo_blue)
                        ((activity.palette!!.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).getActionView().setTextColor(color)
                    }
                    // The badge goes into the view overlay, so it is drawn on top at the bar's
                    // top-left corner, 20 by 16 dp, without changing the layout.
                    val badge = BadgeDrawable(activity.resources)
                    val w = DensityUtils.dpToPx(20)
                    val h = DensityUtils.dpToPx(16)
                    badge.setBounds(Rect(0, 0, w, h))
                    activity.palette?.view?.getOverlay()?.add(badge)
                    if (activity.palette != null) {
                        activity.palette!!.show()
                    }
                }
            }
            9 -> {
                // The message gets both numbers and their larger one. For example, a pair of 30
                // and 45 gives 30, 45 and 45. Both parts must be Numbers.
                val pair = value as Pair<*, *>?
                if (pair != null) {
                    // Cleared to null, which the check above skips when it is delivered.
                    activity.viewModel.pendingWorkLive.value = null
                    val text = activity.getString(
                        R.string.msg_found_saved_pattern,
                        pair.first, pair.second,
                        Math.max((pair.first as Number).toInt(), (pair.second as Number).toInt())
                    )
                    val snackbar = Snackbar.make(activity.binding.rootLayout, text, Snackbar.LENGTH_INDEFINITE)
                    val bgColor = ColorStateList.valueOf(Color.WHITE)
                    snackbar.view.setBackgroundTintList(bgColor)
                    val contentLayout = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                    contentLayout.getMessageView().setTextColor(Color.BLACK)
                    activity.palette = snackbar
                    snackbar.setAction(R.string.lbl_load, DismissAction(5))
                    if (activity.palette != null) {
                        val color = activity.resources.getColor(R.color.holo_blue)
                        ((activity.palette!!.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).getActionView().setTextColor(color)
                    }
                    if (activity.palette != null) {
                        activity.palette!!.show()
                    }
                }
            }
            10 -> {
                val score = value as Int
                // brushSize is reset to 0 before the animation starts. The ActionInvoker is handed
                // to showCompletionAnimation along with the score.
                if (score > 0) {
                    activity.viewModel.brushSize.value = 0
                    activity.binding.knittingView.showCompletionAnimation(score, ActionInvoker(activity, 0))
                }
            }
            11 -> {
                val hintCount = value as Int
                if (hintCount > 0) {
                    // hintCount keeps the value read before this reset, and that value goes to the
                    // action handler below.
                    activity.viewModel.hintCount.value = 0
                    val includeLuckyHint = KnittingApp.isVip
                    // VIP users get a different message resource. Both take the percentage text.
                    val resId = if (includeLuckyHint) R.string.msg_hint_applied else R.string.msg_hint_normal
                    val vm = activity.viewModel
                    // cellY counts the bands of 500 stitches done: 2 bands on a 100 by 100 grid are
                    // 2 * 50000 / 10000 = 10, shown as "10%".
                    val completionPct = (vm.cellY * 50000) / (vm.gridWidth * vm.gridHeight)
                    val text = activity.getString(resId, completionPct.toString() + "%")
                    // Unlike the lucky and saved-pattern bars, this one is not stored in
                    // activity.palette.
                    val snackbar = Snackbar.make(activity.binding.rootLayout, text, Snackbar.LENGTH_INDEFINITE)
                    snackbar.setAction(R.string.lbl_detail, ClickHandler(6, activity, hintCount))
                    val badge = BadgeDrawable(activity.resources)
                    val w = DensityUtils.dpToPx(20)
                    val h = DensityUtils.dpToPx(16)
                    badge.setBounds(Rect(0, 0, w, h))
                    val snackbarLayout = snackbar.view as ViewGroup
                    snackbarLayout?.getOverlay()?.add(badge)
                    val detailColor = activity.resources.getColor(R.color.holo_blue)
                    (snackbarLayout.getChildAt(0) as SnackbarContentLayout).getActionView().setTextColor(detailColor)
                    snackbar.show()
                }
            }
            12 -> {
                val tapPoint = value as Point?
                if (tapPoint != null) {
                    try {
                        activity.onTap(tapPoint)
                    } catch (ex: Exception) {
                    }
                }
            }
            13 -> {
                val toolTip = value as Point?
                if (toolTip != null) {
                    // The grid cell is scaled by patternSize into pattern coordinates, then mapped
                    // to view coordinates for the current zoom and pan.
                    val patternSize = activity.binding.knittingView.patternSize
                    val currentScale = activity.binding.knittingView.currentScale
                    val pt = PointF((toolTip.x * patternSize).toFloat(), (toolTip.y * patternSize).toFloat())
                    val viewPt = activity.binding.knittingView.mapToView(pt)
                    val cellSize = patternSize * currentScale
                    // The box starts one cell before the cell and ends two cells after its
                    // top-left, covering the cell and its eight neighbours. For example, viewPt
                    // (100, 200) with cellSize 10 gives Rect(90, 190, 120, 220).
                    val left = (viewPt.x - cellSize).toInt()
                    val top = (viewPt.y - cellSize).toInt()
                    val right = (viewPt.x + cellSize * 2).toInt()
                    val bottom = (viewPt.y + cellSize * 2).toInt()
                    val bounds = Rect(left, top, right, bottom)
                    val existing = activity.stitchRenderer
                    // One HighlightDrawable is reused. Later points only move it and redraw, and a
                    // null value removes it and clears the field so the next point creates a new
                    // one.
                    if (existing == null) {
                        val drawable = HighlightDrawable()
                        activity.stitchRenderer = drawable
                        drawable.setBounds(bounds)
                        activity.binding.knittingView.addDrawable(drawable)
                    } else {
                        existing.setBounds(bounds)
                        existing.invalidateSelf()
                        activity.binding.knittingView.invalidate()
                    }
                } else {
                    val stitchRenderer = activity.stitchRenderer
                    if (stitchRenderer != null) {
                        activity.binding.knittingView.removeDrawable(stitchRenderer)
                        activity.stitchRenderer = null
                    }
                }
            }
            14 -> {
                val point = value as Point?
                if (point != null) {
                    // Points compare by x and y, so a cell already in tappedPoints is skipped
                    // until it is taken out of the list. The task launched below gets the same
                    // point.
                    if (!activity.tappedPoints.contains(point)) {
                        activity.tappedPoints.add(point)
                        activity.lifecycleScope.launch { DelayedPointRemovalTask(activity, point).run() }
                        if (activity.useAnimation) {
                            val patternSize = activity.binding.knittingView.patternSize
                            val currentScale = activity.binding.knittingView.currentScale
                            val pt = PointF((point.x * patternSize).toFloat(), (point.y * patternSize).toFloat())
                            val viewPt = activity.binding.knittingView.mapToView(pt)
                            val rectFill = RectFillDrawable()
                            try {
                                val knittingView = activity.binding.knittingView
                                val pixelColors = knittingView.pixelColors!!
                                val srcBitmap = knittingView.src!!
                                // pixelColors is read row by row using the source bitmap width.
                                // For example, point (3, 2) on a 50-pixel-wide source reads index
                                // 2 * 50 + 3 = 103.
                                val color = pixelColors[srcBitmap.width * point.y + point.x]
                                if (activity.binding.knittingView.isEdited(point.x, point.y)) {
                                    // This returns from invoke itself, so an edited cell gets no
                                    // drawable or animation but stays in tappedPoints.
                                    return
                                }
                                rectFill.fillColor = color
                                rectFill.fillPaint.setColor(color)
                            } catch (ex: Exception) {
                            }
                            val cellSize = patternSize * currentScale
                            // The fill covers exactly one cell, from its mapped top-left corner.
                            rectFill.setBounds(Rect(viewPt.x.toInt(), viewPt.y.toInt(), (viewPt.x + cellSize).toInt(), (viewPt.y + cellSize).toInt()))
                            activity.binding.knittingView.addDrawable(rectFill)
                            val onEnd = ViewActionTask(3, activity, rectFill)
                            // Briefly pulses the filled cell
                            val animator = ValueAnimator.ofFloat(0.0f, 0.5f, 0.0f)
                            animator.addUpdateListener(AnimationUpdateHandler(rectFill, 2))
                            animator.addListener(GalleryAnimationHandler(onEnd, 2))
                            animator.interpolator = AccelerateDecelerateInterpolator()
                            // The value goes up to 0.5 and back to 0 over 250 ms. The
                            // ViewActionTask built above is handed to the end listener.
                            animator.duration = 250L
                            animator.start()
                        }
                    }
                }
            }
            15 -> {
                val isOverlay = value as Point?
                if (isOverlay != null) {
                    // The magnifier hides the banner and preview while shown.
                    activity.binding.magnifierView.setVisibility(View.VISIBLE)
                    activity.binding.magnifierBackground.setVisibility(View.VISIBLE)
                    activity.binding.knittingView.dismissBanner()
                    activity.dismissPreview()
                } else {
                    // Hiding the magnifier refreshes the counter but does not reopen the banner or
                    // preview.
                    activity.binding.magnifierView.setVisibility(View.GONE)
                    activity.binding.magnifierBackground.setVisibility(View.GONE)
                    activity.updateCounterText(activity.viewModel.currentIndex)
                }
            }
            16 -> {
                val state = value as ScaleState
                val selectedIdx = state.currentIndex
                // A negative index means no color is selected, and the eraser button shows as
                // selected.
                activity.binding.eraserButton.setSelected(selectedIdx < 0)
                activity.binding.knittingView.selectedColorIdx = selectedIdx
                activity.binding.knittingView.protectColorIdxs = state.lockedIndices
                activity.binding.knittingView.paintingColorIdxs = state.paintedIndices
                activity.binding.knittingView.invalidate()

                // The list is built only when the view has colors. The button states and counter
                // below are updated either way.
                if (!activity.binding.knittingView.colorList.isEmpty()) {
                    val colorList = activity.binding.knittingView.colorList
                    val colors = ArrayList<ColorItem>()
                    // Each state array is indexed by color index, so it must be at least as long
                    // as colorList.
                    for ((idx, c) in colorList.withIndex()) {
                        val color = (c as Number).toInt()
                        colors.add(
                            idx,
                            ColorItem(
                                color, idx, idx == state.currentIndex, state.completedIndices[idx],
                                state.lockedIndices[idx], state.paintedIndices[idx]
                            )
                        )
                    }
                    // Extra entry with index -2 when the work has points
                    if (activity.viewModel.luckyPoints > 0) {
                        colors.add(
                            ColorItem(
                                0, -2, state.currentIndex == -2,
                                activity.viewModel.luckyPoints <= activity.viewModel.drawnPoints,
                                false, false
                            )
                        )
                    }
                    // The adapter, layout manager and decoration are created only once. Later
                    // states only replace the list through submitList(colors).
                    if (activity.viewModelFactory == null) {
                        // The span count divides the free width by the normal item size. The
                        // spacing then splits the width left over by the large items across both
                        // sides of each column. For example, 1080 - 40 = 1040, 1040 / 120 = 8
                        // spans, and (1040 - 8 * 110) / 16 = 10.
                        val metrics = DisplayMetrics()
                        activity.windowManager.defaultDisplay.getMetrics(metrics)
                        val screenWidth = metrics.widthPixels
                        val margin = activity.resources.getDimensionPixelOffset(R.dimen.grid_margin)
                        val availableWidth = screenWidth - margin
                        val itemSize = activity.resources.getDimensionPixelOffset(R.dimen.grid_item_large)
                        var spanCount = availableWidth / activity.resources.getDimensionPixelOffset(R.dimen.grid_item_normal)
                        val remainingWidth = availableWidth - (spanCount * itemSize)
                        var spacing = remainingWidth / (spanCount * 2)
                        val orientation: Int
                        // Landscape always uses 4 columns with the small fixed spacing.
                        val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                        if (isPortrait) {
                            // Switch to horizontal scrolling when the colors need too many rows
                            val maxRows = if (metrics.heightPixels * 0.3f < activity.resources.getDimensionPixelOffset(R.dimen.grid_item_normal) * 4) 3 else 4
                            // For example, 30 colors over 8 spans need 3.75 rows, more than 3, so
                            // the grid scrolls horizontally. With a horizontal GridLayoutManager
                            // the span count is the number of rows.
                            if (colors.size.toFloat() / spanCount > maxRows) {
                                spanCount = maxRows
                                orientation = GridLayoutManager.HORIZONTAL
                            } else {
                                orientation = GridLayoutManager.VERTICAL
                            }
                        } else {
                            spacing = activity.resources.getDimensionPixelSize(R.dimen.grid_spacing_small)
                            orientation = GridLayoutManager.VERTICAL
                            spanCount = 4
                        }

                        val newAdapter = ColorBallAdapter(activity, itemSize).apply {
                            clickListener = ItemClickListener(activity, 7)
                        }
                        // The adapter is stored in viewModelFactory, and a non-null field is what
                        // skips this setup on later states.
                        activity.viewModelFactory = newAdapter

                        val layoutManager = NpaGridLayoutManager(activity, spanCount, orientation)
                        activity.binding.colorRecyclerView.setLayoutManager(layoutManager)
                        activity.binding.colorRecyclerView.setAdapter(activity.viewModelFactory)
                        activity.binding.colorRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
                        val decoration = WorkSpacingDecoration(spacing, 1)
                        activity.binding.colorRecyclerView.addItemDecoration(decoration)
                    }
                    // Every state after the first, and the first one too, goes through submitList
                    // with the whole rebuilt list.
                    activity.viewModelFactory!!.submitList(colors)
                }
                if (selectedIdx < 0) {
                    activity.binding.protectButton.isEnabled = false
                    activity.binding.paintButton.isEnabled = false
                } else {
                    // Protect needs a color that is neither locked nor completed, and paint one
                    // that is neither painted nor completed.
                    activity.binding.protectButton.isEnabled = !state.lockedIndices[selectedIdx] && !state.completedIndices[selectedIdx]
                    activity.binding.paintButton.isEnabled = !state.paintedIndices[selectedIdx] && !state.completedIndices[selectedIdx]
                }
                activity.updateCounterText(selectedIdx)
            }
            17 -> {
                val isLocked = value as Boolean
                activity.binding.undoButton.isEnabled = isLocked
                if (isLocked) {
                    // Only true marks the work dirty. A false value disables undo but leaves
                    // isDirty as it was.
                    activity.viewModel.isDirty = true
                }
            }
            18 -> {
                val toolTip = value as Boolean
                activity.binding.hintButton.isEnabled = toolTip
            }
            else -> {
                val scale = value as Float
                // The 0.01 margin treats a scale at the limit as reached. For example, with
                // largeZoomValue 4.0, a scale of 3.995 is not below 3.99, so zoom in is disabled.
                activity.binding.zoomInButton.isEnabled = scale < activity.binding.knittingView.largeZoomValue - 0.01
                activity.binding.zoomOutButton.isEnabled = scale > activity.binding.knittingView.normalZoomValue + 0.01
                // Below medium zoom the banner and preview are dismissed. At or above it the
                // counter and progress text come back.
                if (scale < activity.binding.knittingView.mediumZoomValue - 0.01) {
                    activity.binding.knittingView.dismissBanner()
                    activity.dismissPreview()
                } else {
                    activity.updateCounterText(activity.viewModel.currentIndex)
                    // This assumes progress already holds a value, and only a positive one is
                    // written.
                    val progress = activity.viewModel.progress.value!!
                    if (progress > 0) {
                        activity.setProgressText(progress)
                    }
                }
            }
        }
    }
}

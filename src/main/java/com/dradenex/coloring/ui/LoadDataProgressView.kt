/*
 * A FrameLayout that builds its whole panel in code: a vertical column of views, centred in the
 * frame. Callers move the bar with setProgress and fill the text views directly. setOnLoadFailure
 * turns the footer into a retry button, and hide takes the panel off screen. Because the panel is
 * clickable and white, it covers and takes the touches of whatever lies beneath it.
 */
package com.dradenex.coloring.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dradenex.coloring.crossstitch.R

/**
 * The editor's loading overlay: logo, title, a 0-100 progress bar, content and hint lines, and a
 * footer that retries a failed load through the listener given to setOnLoadFailure.
 */
class LoadDataProgressView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * These are nullable vars but init assigns every one, so they are non-null after construction;
     * the safe calls in setOnLoadFailure cover a caller setting one to null.
     */
    var logoView: ImageView? = null
    var titleView: TextView? = null
    var contentView: TextView? = null
    var hintView: TextView? = null
    var footerView: TextView? = null
    /**
     * The horizontal style gives a determinate bar, which init caps at 100.
     */
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        setBackgroundColor(Color.WHITE)
        // A clickable view consumes its touches, so taps on the overlay never reach the views
        // under it.
        isClickable = true
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        logoView = ImageView(context).apply { setImageResource(R.drawable.app_logo) }
        titleView = TextView(context).apply { setText(R.string.pls_wait); setTextColor(Color.DKGRAY) }
        contentView = TextView(context).apply { setTextColor(Color.GRAY) }
        hintView = TextView(context).apply { setTextColor(Color.GRAY) }
        // The footer starts hidden and becomes visible only when setOnLoadFailure gets a non-null
        // listener.
        footerView = TextView(context).apply { setText(R.string.retry); setTextColor(Color.DKGRAY); visibility = View.GONE }
        progressBar.max = 100
        column.addView(logoView)
        column.addView(titleView)
        // Only the bar spans the column's width; the other children get LinearLayout's default
        // wrap-content params.
        column.addView(progressBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        column.addView(contentView)
        column.addView(hintView)
        column.addView(footerView)
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * ProgressBar clamps the value to 0..max, so 150 shows a full bar and -5 an empty one.
     */
    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    /** Shows the footer as a retry button that calls listener. */
    fun setOnLoadFailure(listener: OnClickListener?) {
        footerView?.setOnClickListener(listener)
        // A null listener both clears the click handler and hides the footer again, so one call
        // can undo a failure state.
        footerView?.visibility = if (listener == null) View.GONE else View.VISIBLE
    }

    /**
     * Nothing in this class shows the panel again; that needs visibility set from outside.
     */
    fun hide() {
        visibility = View.GONE
    }
}

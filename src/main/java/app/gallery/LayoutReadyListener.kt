/*
 * Runs layout-dependent setup when a view tree reports a global layout, with kind deciding what
 * target is and which step runs. Kind 0 starts the picture-list reveal once, kinds 1 and 2 clear a
 * fragment's binding, kind 3 refits the coloring canvas when its size changes, and any other kind
 * configures and requests a banner ad once. The callback fires on every layout pass, so the
 * one-time steps depend on flags stored on the target.
 */
package app.gallery

import android.view.View
import android.view.ViewTreeObserver
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import com.dradenex.coloring.editor.ColoringActivity
import com.dradenex.coloring.crossstitch.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import app.media.AdActivity
import app.media.AdLoadListener
import gallery.WorkGalleryFragment

class LayoutReadyListener(
    private val target: Any,
    private val kind: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val t = target
        when (kind) {
            0 -> {
                val activity = t as PictureListActivity
                // coverReady stops later layout passes from restarting the reveal.
                if (!activity.coverReady) {
                    activity.animateReveal(true)
                    activity.coverReady = true
                }
            }

            1 -> {
                (t as WorkGalleryFragment).binding = null
            }

            2 -> {
                (t as MyWorkFragment).binding = null
            }

            3 -> {
                val activity = t as ColoringActivity
                val w = activity.drawingView.width.toFloat()
                val h = activity.drawingView.height.toFloat()
                // Re-fit the drawing only when the view size actually changed
                if (w > 0f && h > 0f && (activity.touchStartX != w || activity.touchStartY != h)) {
                    // The last fitted width and height are stored here, so that the next pass can
                    // compare the view against them.
                    activity.touchStartX = w
                    activity.touchStartY = h
                    activity.drawingView.resetPan()
                    // The scale is capped at 1: a 1000x800 view gets 0.8, while a 1000x2000 view
                    // gets 1.0.
                    activity.drawingView.setScale(Math.min(1.0f, h / w))
                }
            }

            else -> {
                val activity = t as AdActivity
                // adsRequested limits the unit id, the size and the request to the first layout
                // pass.
                if (!activity.adsRequested) {
                    activity.adsRequested = true
                    activity.adView?.setAdUnitId(activity.resources.getString(R.string.banner_ad_unit_id))
                    val adView = activity.adView
                    if (adView != null) {
                        val adWidthPixels = activity.getAdContainer().width.toFloat()
                        // A container of zero width falls back to the standard banner; otherwise
                        // its width is converted to dp, so 1080 px at density 3.0 asks for a 360
                        // dp adaptive banner.
                        val adSize = if (adWidthPixels == 0f) {
                            AdSize.BANNER
                        } else {
                            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                                activity,
                                (adWidthPixels / activity.resources.displayMetrics.density).toInt()
                            )
                        }
                        adView.adSize = adSize
                    }
                    // The ad view stays hidden while it loads, and AdLoadListener receives the
                    // load callbacks.
                    activity.adView?.visibility = View.GONE
                    activity.adView?.adListener = AdLoadListener(activity)
                    val adRequest = AdRequest.Builder()
                        .build()
                    activity.adView?.loadAd(adRequest)
                }
            }
        }
    }
}

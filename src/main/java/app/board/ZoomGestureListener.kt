package app.board

import android.view.ScaleGestureDetector
import com.dradenex.coloring.crossstitch.ui.view.KnittingView

class ZoomGestureListener(val view: KnittingView) {
    var spanThreshold: Float = 0f
    var pivotX: Float = view.viewWidth / 2.0f
    var pivotY: Float = view.viewHeight / 2.0f

    fun handleScale(scaleGesture: ScaleGestureDetector) {
        // Snaps only below medium zoom: a scale factor above spanThreshold goes to medium,
        // otherwise normal. Scale is published either way.
        if (view.currentScale < view.mediumZoomValue) {
            if (scaleGesture.scaleFactor > spanThreshold) {
                view.zoomTo(view.mediumZoomValue, pivotX, pivotY)
            } else {
                view.zoomTo(view.normalZoomValue, pivotX, pivotY)
            }
        }
        KnittingView.viewModelOf(view).zoomScale.value = view.currentScale
    }
}

package app.board

import com.dradenex.coloring.crossstitch.ui.view.KnittingView

class ZoomGestureListener(val view: KnittingView) {
    var spanThreshold: Float = 0f
    var pivotX: Float = view.viewWidth / 2.0f
    var pivotY: Float = view.viewHeight / 2.0f

    fun handleScale(scaleGesture: m3.b_2) {
        // Snaps only below medium zoom: f above spanThreshold goes to medium, otherwise normal.
        // Scale is published either way.
        if (view.currentScale < view.mediumZoomValue) {
            if (scaleGesture.f > spanThreshold) {
                view.zoomTo(view.mediumZoomValue, pivotX, pivotY)
            } else {
                view.zoomTo(view.normalZoomValue, pivotX, pivotY)
            }
        }
        KnittingView.viewModelOf(view).zoomScale.k(view.currentScale)
    }
}

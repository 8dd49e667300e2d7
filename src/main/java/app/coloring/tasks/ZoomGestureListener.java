/*
 * Turns pinch gestures into zoom for one of two views, chosen by mode. With mode 0 it drives a
 * DrawingView: onScaleBegin anchors the gesture at the focus point and hides the color preview,
 * onScale applies each step within a zoom range of 0.5 to 6, and onScaleEnd clears the anchor and
 * animates back when zoomed out past the fit level. With any other mode it scales a
 * GestureCropImageView around its stored midpoint.
 */
package app.coloring.tasks;

import app.callbacks.SignItemScaleUpdater;
import app.gallery.GalleryAnimationHandler;

import android.animation.ValueAnimator;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dradenex.coloring.editor.DrawingView;
import com.yalantis.ucrop.view.GestureCropImageView;

public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int mode;
    public final View view;

    public ZoomGestureListener(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        switch (this.mode) {
            case 0:
                float focusX = scaleGestureDetector.getFocusX();
                float focusY = scaleGestureDetector.getFocusY();
                DrawingView drawingView = (DrawingView) this.view;
                if (drawingView.tapPending) {
                    float f = focusX - drawingView.lastTouchX;
                    float f2 = focusY - drawingView.lastTouchY;
                    // A pending tap survives only while the focus stays within 20 pixels of the
                    // last recorded focus, since 400 is 20 squared; once false it stays false for
                    // the gesture. Example: a move of 12 and 16 gives 400 and cancels it.
                    drawingView.tapPending = (f2 * f2) + (f * f) < 400.0f;
                }
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                float f3 = drawingView.zoom;
                // A step that would push zoom above 6 or below 0.5 is dropped whole, including the
                // anchor update, so its focus movement carries into the next accepted step.
                // Example: 5.5 times 1.25 is 6.875 and is ignored.
                if (!((f3 * scaleFactor) > 6.0f) && !((f3 * scaleFactor) < 0.5d)) {
                    drawingView.getWidth();
                    drawingView.getWidth();
                    // Pan first follows the focus movement since the last event, then scales with
                    // the zoom step so it stays proportional to zoom.
                    drawingView.panX = (drawingView.panX + focusX) - drawingView.lastTouchX;
                    drawingView.panX *= scaleFactor;
                    drawingView.panY = (drawingView.panY + focusY) - drawingView.lastTouchY;
                    drawingView.panY *= scaleFactor;
                    drawingView.zoom *= scaleFactor;
                    drawingView.lastTouchX = focusX;
                    drawingView.lastTouchY = focusY;
                    drawingView.requestRender();
                }
                return true;
            default:
                GestureCropImageView gestureCropImageView = (GestureCropImageView) this.view;
                gestureCropImageView.postScale(scaleGestureDetector.getScaleFactor(), gestureCropImageView.mMidPntX, gestureCropImageView.mMidPntY);
                return true;
        }
    }

    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        switch (this.mode) {
            case 0:
                DrawingView drawingView = (DrawingView) this.view;
                drawingView.tapPending = true;
                drawingView.lastTouchX = scaleGestureDetector.getFocusX();
                drawingView.lastTouchY = scaleGestureDetector.getFocusY();
                drawingView.colorPreview.setAlpha(0.0f);
                drawingView.colorPreview.setScaleX(0.0f);
                drawingView.colorPreview.setScaleY(0.0f);
                drawingView.colorPickMode = false;
                return true;
            default:
                return super.onScaleBegin(scaleGestureDetector);
        }
    }

    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        switch (this.mode) {
            case 0:
                DrawingView drawingView = (DrawingView) this.view;
                drawingView.tapPending = false;
                // NaN marks that no gesture anchor is set.
                drawingView.lastTouchX = Float.NaN;
                drawingView.lastTouchY = Float.NaN;
                super.onScaleEnd(scaleGestureDetector);
                // The fit zoom is height over width capped at 1, or 1 while the view is unsized.
                // Example: 1920 by 1080 gives 0.5625, so a zoom of 0.5 animates pan to 0, 0 and
                // zoom to 0.5625 over 300 ms.
                float width = drawingView.getWidth() > 0 && drawingView.getHeight() > 0 ? Math.min(1.0f, ((float) drawingView.getHeight()) / drawingView.getWidth()) : 1.0f;
                float f = drawingView.zoom;
                if (f < width) {
                    drawingView.zoomAnimating = true;
                    ValueAnimator duration = ValueAnimator.ofObject(new PanZoomEvaluator(drawingView), new float[]{drawingView.panX, drawingView.panY, f}, new float[]{0.0f, 0.0f, width}).setDuration(300L);
                    duration.setInterpolator(new AccelerateDecelerateInterpolator());
                    duration.addUpdateListener(new SignItemScaleUpdater(drawingView, 2));
                    duration.addListener(new GalleryAnimationHandler(drawingView, 7));
                    duration.start();
                    return;
                }
                return;
            default:
                super.onScaleEnd(scaleGestureDetector);
                return;
        }
    }
}

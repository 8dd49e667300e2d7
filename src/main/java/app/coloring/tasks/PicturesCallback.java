package app.coloring.tasks;

import android.view.GestureDetector;

import com.dradenex.coloring.editor.DrawingView;

/**
 * Gesture callbacks of the drawing view (kind 0). Taps, pans and pinches are handled in
 * DrawingView.onTouchEvent and ZoomGestureListener, so none is overridden here.
 */
public final class PicturesCallback extends GestureDetector.SimpleOnGestureListener {
    public final DrawingView view;
    public final int kind;

    public PicturesCallback(DrawingView view, int kind) {
        this.view = view;
        this.kind = kind;
    }
}

package app.callbacks;

import android.animation.ValueAnimator;

import com.dradenex.coloring.editor.DrawingView;

/**
 * Animator update listener; kind says what the target is. Kind 2: the target is a DrawingView and
 * the animated value a [panX, panY, zoom] array from PanZoomEvaluator.
 */
public final class SignItemScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public SignItemScaleUpdater(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 2: {
                DrawingView view = (DrawingView) target;
                float[] value = (float[]) animation.getAnimatedValue();
                view.panX = value[0];
                view.panY = value[1];
                view.zoom = value[2];
                view.requestRender();
                break;
            }
        }
    }
}

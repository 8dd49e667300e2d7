package app.coloring.tasks;

import android.animation.TypeEvaluator;

import com.dradenex.coloring.editor.DrawingView;

/**
 * Interpolates [panX, panY, zoom] of the drawing view between two such arrays.
 */
public final class PanZoomEvaluator implements TypeEvaluator<float[]> {
    public final DrawingView view;
    private final float[] value = new float[3];

    public PanZoomEvaluator(DrawingView view) {
        this.view = view;
    }

    @Override
    public float[] evaluate(float fraction, float[] start, float[] end) {
        for (int i = 0; i < 3; i++) {
            value[i] = start[i] + (end[i] - start[i]) * fraction;
        }
        return value;
    }
}

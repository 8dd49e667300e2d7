package app.coloring.graphics;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Owns one Android Path, along with a RectF for bounds and an eight-float array; all three are
 * created in the constructor and held in final fields.
 */
public final class PathState implements GraphicsPath {
    public final RectF bounds;
    public final float[] points;
    public final Path path;

    public PathState() {
        super();
        Path path2 = new Path();
        this.path = path2;
        this.bounds = new RectF();
        this.points = new float[8];
        new Matrix();
    }
}

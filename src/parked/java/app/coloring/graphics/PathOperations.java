package app.coloring.graphics;

import app.ads.AdBinding2;

/**
 * Operations for building and editing a path: moves, curves, arcs, adding other paths, transforms
 * and resets. addPathStatic adds src with mode 1 through the given operations.
 */
public interface PathOperations {
    public void addPath(GraphicsPath src, int mode);

    public void arcTo(float left, float top, float right, float bottom, AdBinding2 adPlacement);

    public void close();

    public void cubicTo(float x1, float y1, float x2, float y2, int id);

    public void moveTo(float x, float y);

    public void reset();

    public void rewind();

    public void transform(float[] matrix);

    public void clear();

    public static void addPathStatic(PathOperations operations, GraphicsPath src) {
        operations.addPath(src, 1);
    }
}

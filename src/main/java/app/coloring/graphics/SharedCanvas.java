package app.coloring.graphics;

import android.graphics.Canvas;

/**
 * A single Canvas is created at class load and shared by every user of canvas.
 */
public abstract class SharedCanvas {
    public static final Canvas canvas = new Canvas();
}

/*
 * A ColorItem whose swatches are radial gradients. The constructor rewrites each colour and caches
 * a 64-entry ramp sampled from a shared static texture under the rewritten value. createDrawable
 * paints a circle with that ramp and caches the bitmap by colour. The texture fields must be
 * filled before any item is built, or the ramps are all zero and stay cached.
 */
package app.colorpicker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.HashMap;

public final class GradientColorItem extends ColorItem {
    /**
     * Width in pixels of the shared texture, used as the row stride into texturePixels.
     */
    public static int textureWidth = 0;
    public static int[] texturePixels = null;
    /**
     * Maps each converted colour to its ramp; only the first ramp stored for a key is kept.
     */
    public static final HashMap colorCache = new HashMap();
    /**
     * Maps each converted colour to its rendered bitmap, which keeps the size of the first request
     * even when later calls ask for another size.
     */
    public static final HashMap bitmapCache = new HashMap();

    public GradientColorItem(String name, int[] colors) {
        // The colors are converted before the base constructor registers them.
        super(name, convertColors(colors));

        imagePath = "1.png";
        // Feeds equals and hashCode in the base class.
        isGradient = true;
    }

    private static int[] convertColors(int[] colors) {
        // Rewrites the caller's array in place, and the base constructor then stores and registers
        // that same array.
        for(int i=0;i<colors.length;i++) {
            int even = colors[i];
            // For 0x12345678 the parts are a 0x12000000, r 0x780000, g 0x5600 and b 0x34, giving
            // 0x12785634 after the swap.
            int r = ((even & 0x000000FF) << 16);
            int g = (even & 0x0000FF00);
            int b = (even & 0x00FF0000) >> 16;
            int a = (even & 0xFF000000);

            // Swap the red and blue bytes.
            int newColor = a | r | g | b;

            // Move the low nibble of the third byte into the upper nibble of the low byte.
            newColor = (newColor & ~0xF00FF) + ((newColor & 0xF0000) >> 12);
            // Continuing the example, the mask clears the third byte's low nibble and the whole
            // low byte, leaving 0x12705600, and 0x80 is added for 0x12705680, so the low byte's
            // lower nibble is always zero.
            colors[i] = newColor;

            // The ramp is sampled with the original value, even, not the converted one.
            if(!colorCache.containsKey(colors[i])) {
                int[] colorArray = loadGradient(even);
                colorCache.put(colors[i], colorArray);
            }
        }
        return colors;
    }

    public static int[] loadGradient(int color) {
        int[] colors = new int[64];
        // Only the low 16 bits are used; for 0x12345678 the step is 0x5678, so dx is 120*4 = 480
        // and dy is 86*64 = 5504.
        int step = color & 0x0000FFFF;
        int dx = (step % 256) * 4;
        int dy = (step / 256) * 64;

        for(int i=63;i>=0;i--) {
            // Reads one column from row dy+63 up to row dy, so ramp entry 0 is the bottom pixel;
            // the texture must reach row dy+63 at column dx, or indexing throws.
            colors[63 - i] = (texturePixels == null) ? 0x00000000 : texturePixels[((dy + i) * textureWidth) + dx];
        }

        return colors;
    }

    @Override
    public final Drawable createDrawable(int position, Resources res, int size) {
        // The cache is keyed by colour, so all items with the same converted colour share one
        // bitmap.
        final int color = colors[position];
        Bitmap b = (Bitmap) bitmapCache.get(color);
        if(b==null) {
            b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(b);

            Paint paint;
            try {
                // The centre sits at 5/12 of size by integer division, 40 for size 96, and the
                // radius is a fixed 64 pixels; CLAMP repeats the end colours past it, and a null
                // positions array spaces the ramp evenly.
                RadialGradient gradient = new RadialGradient((size * 5) / 12, (size * 5) / 12, 64,
                        (int[]) colorCache.get(color), null, Shader.TileMode.CLAMP);
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(gradient);

                canvas.drawCircle(size/2, size/2, size/2, paint);

                bitmapCache.put(color, b);

            } catch (Exception e) {
                // On failure only a warning with the colour in hex is logged, and nothing is
                // cached.
                Log.w("ColorNumber", "=================================" + Integer.toHexString(color));
            }
        }

        // After a failure this re-read yields null, so the returned BitmapDrawable has no bitmap
        // and the next call tries again.
        b = (Bitmap) bitmapCache.get(color);

        Drawable d = new BitmapDrawable(res, b);
        return d;
    }
}

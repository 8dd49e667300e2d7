/*
 * Holds a named set of packed colour ints and builds a swatch Drawable for one of them. The swatch
 * is either a solid circle tinted with that colour or a round crop from one cell of a 3x3 grid in
 * an image loaded from imagePath. Each constructor registers the new item in a shared static map
 * under every colour and three nearby keys, so a later lookup by colour value finds the item.
 * Equality and hashing both use the colours, the name and the gradient flag.
 */
package app.colorpicker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dradenex.coloring.R;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import util.AuthProviderList;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.HashMap;

public class ColorItem implements Serializable {
    /**
     * Raw map from boxed int keys to the most recently constructed item that registered that key;
     * a later item sharing a key silently replaces the earlier one.
     */
    public static final HashMap colorItems = new HashMap();

    public String name;
    /**
     * The array constructor stores the caller's array without copying, so later writes to that
     * array change this item but not the keys already registered.
     */
    public final int[] colors;
    public String imagePath;
    public boolean isGradient;

    /**
     * Not serialized; createDrawable reloads it lazily from imagePath.
     */
    public transient Bitmap bitmap;

    public ColorItem(String _name, int[] _colors) {
        name = _name;
        colors = _colors;
        // Four keys per colour, the value plus 1, plus 65536 and plus 65537; for 0xFF102030 these
        // are 0xFF102030, 0xFF102031, 0xFF112030 and 0xFF112031, and a carry can spill into the
        // next byte.
        for(int i=0;i<colors.length;i++) {
            colorItems.put(colors[i], this);
            colorItems.put(colors[i] + 1, this);
            colorItems.put(colors[i] + 65536, this);
            colorItems.put(colors[i] + 65537, this);
        }
    }

    /**
     * Copies the list into a fresh array; a null element fails on unboxing with a
     * NullPointerException.
     */
    public ColorItem(String _name, AbstractList<Integer> _colors) {
        name = _name;
        colors = new int[_colors.size()];
        for(int i=0;i<_colors.size();i++) {
            colors[i] = _colors.get(i);
        }
        for(int i=0;i<colors.length;i++) {
            colorItems.put(colors[i], this);
            colorItems.put(colors[i] + 1, this);
            colorItems.put(colors[i] + 65536, this);
            colorItems.put(colors[i] + 65537, this);
        }
    }

    /**
     * All fourteen slots hold the same value, so registering them maps that value's four keys to
     * this new item, replacing whatever item held them before.
     */
    public static ColorItem createCustom() {
        return new ColorItem("Custom your colors.", new int[] {0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE,
                0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE, 0xFFFFFFFE});
    }

    /**
     * With no image, position indexes colors directly; with an image it picks a grid cell, so
     * position 5 gives dx 2, dy 1 and a 44x44 crop at (178, 98), and position 9 wraps back to cell
     * 0. The image must be at least 222 pixels wide and high, or createBitmap throws.
     */
    public Drawable createDrawable(int position, Resources res, int size) {
        if(bitmap==null && imagePath!=null) bitmap = AuthProviderList.loadBitmap(imagePath);
        if(bitmap==null) {
            // mutate gives this swatch its own drawable state, so tinting it does not recolour
            // other users of the same resource; the bounds stay 80x80 whatever size is asked for.
            GradientDrawable gd = (GradientDrawable) res.getDrawable(R.drawable.shape_number, null).mutate();
            gd.setBounds(0, 0, 80, 80);
            // Forcing the top byte to 0xFF makes the swatch fully opaque even when the stored
            // colour has a lower alpha.
            gd.setColor(colors[position] | 0xFF000000);
            return gd;
        } else {
            if(bitmap==null && imagePath!=null) bitmap = AuthProviderList.loadBitmap(imagePath);
            int dx = position % 3;
            int dy = (position / 3) % 3;
            Bitmap b = Bitmap.createBitmap(bitmap, (dx * 80) + 18, (dy * 80) + 18, 44, 44);

            // This local shadows the field; the crop is scaled to size by size before rounding.
            Bitmap bitmap = Bitmap.createScaledBitmap(b, size, size, true);
            RoundedBitmapDrawable bd = RoundedBitmapDrawableFactory.create(res, bitmap);
            bd.setAntiAlias(true);
            bd.setCircular(true);

            // Draws the circular drawable into a new ARGB bitmap, so the returned BitmapDrawable
            // carries the round shape with transparent corners.
            Bitmap bit = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bit);
            bd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bd.draw(canvas);

            Drawable d = new BitmapDrawable(res, bit);
            return d;
        }
    }

    @Override
    public final boolean equals(final Object o) {
        // The getClass check means a ColorItem never equals a GradientColorItem; a null name on
        // this object throws.
        return this == o || (o != null && this.getClass() == o.getClass() && this.isGradient == ((ColorItem) o).isGradient && Arrays.equals(this.colors, ((ColorItem) o).colors) && this.name.equals(((ColorItem) o).name));
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields that equals compares, so equal items hash alike.
        return (Arrays.hashCode(this.colors) * 31 + this.name.hashCode()) * 31 + (isGradient ? 1 : 0);
    }
}

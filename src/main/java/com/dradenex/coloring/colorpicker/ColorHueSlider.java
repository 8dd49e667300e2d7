/*
 * Hue slider whose 1536 steps form six 256-step ramps between red, magenta, blue, cyan, green,
 * yellow and back toward red. Moving it turns the step into an opaque color, tints the thumb and
 * reports the color to an optional listener. The saturation and value sliders also call applyColor
 * with their full color, so color holds the whole picked color and not only the hue.
 * setProgressByColor runs the mapping backward to place the thumb for a given color.
 */
package com.dradenex.coloring.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import picker.OnColorChangedListener;

/**
 * Slider for the hue of the current color,
 * its track showing the hue spectrum
 */
public class ColorHueSlider extends DiscreteSeekBar {
  public int initColor = Color.RED;
  public int color;
  public OnColorChangedListener onColorChangedListener;

  public ColorSaturationSlider saturationSlider = null;
  public ColorValueSlider valueSlider = null;

  public ColorHueSlider(Context context,
                        AttributeSet attrs) {
    super(context, attrs);
    setThumbColor(Color.RED, Color.RED);

    // Max 1535 gives positions 0 to 1535, one for each hueToColor step.
    this.setMax(1535);

    this.setOnProgressChangeListener(
        new OnProgressChangeListener() {
          @Override
          public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
            applyColor(hueToColor(progress));
          }

          @Override
          public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

          }

          @Override
          public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

          }
        });
  }

  public final void applyColor(int _color) {
    color = _color;
    if (onColorChangedListener != null)
      onColorChangedListener.onColorChanged(_color);
    setThumbColor(_color, _color);
    invalidate();
  }

  /**
   * Each 256-wide segment holds two channels fixed and ramps the third up or down with h % 256.
   * For example h = 600 lies in 512 to 767, giving r 0, g 88, b 255. Values of 1536 or more match
   * no segment and give opaque black.
   */
  public static int hueToColor(int h) {
    int r = 0;
    int g = 0;
    int b = 0;
    if (h < 256) {
      r = 255;
      g = 0;
      b = h;
    } else if (h < 512) {
      r = 255 - h % 256;
      g = 0;
      b = 255;
    } else if (h < 768) {
      r = 0;
      g = h % 256;
      b = 255;
    } else if (h < 1024) {
      r = 0;
      g = 255;
      b = 255 - h % 256;
    } else if (h < 1280) {
      r = h % 256;
      g = 255;
      b = 0;
    } else if (h < 1536) {
      r = 255;
      g = 255 - h % 256;
      b = 0;
    }

    return Color.argb(255, r, g, b);
  }

  public int getColor() {
    return color;
  }

  public OnColorChangedListener getOnColorChangedListener() {
    return onColorChangedListener;
  }

  public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
    this.onColorChangedListener = onColorChangedListener;
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    final Rect oldBounds = this.getTrackDrawable().getBounds();
    // Stops follow the same order as hueToColor, so the track matches the thumb color at each
    // position.
    final LinearGradient grad = new LinearGradient(0, 0, oldBounds.width(), 0, new int[]{
        0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000}, null, Shader.TileMode.CLAMP);
    // A corner radius of half the height rounds the ends fully; the old bounds are set again
    // because the new drawable starts with none.
    float o = oldBounds.height() / 2;
    float[] rs = new float[]{o, o, o, o, o, o, o, o};
    ShapeDrawable barr = new ShapeDrawable(new RoundRectShape(rs, null, null));
    barr.getPaint().setShader(grad);
    this.setTrackDrawable(barr);
    this.getTrackDrawable().setBounds(oldBounds);
  }

  public void setInitColor(int initColor) {
    this.initColor = initColor;
    this.color = initColor;
    setThumbColor(initColor, initColor);
  }

  public void setProgressByColor(int color) {
    initColor = color;
    this.color = color;
    setThumbColor(color, color);
    int p = 0;
    // Grays have no hue and keep progress 0.
    if (!(Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color))) {
      float[] hsv = new float[3];
      Color.colorToHSV(color, hsv);
      // Full saturation and value leave one channel at 255 and one at 0, so a branch below always
      // matches and inverts hueToColor. For example 0xFF0080FF gives r 0, g 128, b 255, so p =
      // 640, and hueToColor(640) returns the same color.
      hsv[1] = 1;
      hsv[2] = 1;
      color = Color.HSVToColor(hsv);
      int r = Color.red(color);
      int g = Color.green(color);
      int b = Color.blue(color);
      if (r == 255 && g == 0) {
        p = b;
      } else if (b == 255 && g == 0) {
        p = 511 - r;
      } else if (b == 255 && r == 0) {
        p = g + 512;
      } else if (g == 255 && r == 0) {
        p = 1023 - b;
      } else if (g == 255 && b == 0) {
        p = r + 1024;
      } else if (r == 255 && b == 0) {
        p = 1535 - g;
      }
    }
    this.setProgress(p);
    invalidate();
  }

  public int[] getIdxColors() {
    int[] colorIdx = new int[4];
    // Rounds progress down to an even number, then splits it into a block of 128 steps and an
    // offset. Example: progress 301 gives p 300, h 2, m 44, a1 88, a2 1024, so the four entries
    // are 1112 to 1115, each with the top bit set.
    int p = this.getProgress() / 2 * 2;
    int h = p / 128;
    int m = p % 128;
    int a1 = m * 2;
    int a2 = (h + 2) * 256;
    int i = 0;
    colorIdx[i++] = 0x80000000 | (a2 + a1);
    colorIdx[i++] = 0x80000000 | (a2 + a1 + 1);
    colorIdx[i++] = 0x80000000 | (a2 + a1 + 2);
    colorIdx[i++] = 0x80000000 | (a2 + a1 + 3);

    return colorIdx;
  }
}

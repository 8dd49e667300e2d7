/*
 * Saturation slider over 0 to 100 that keeps its working color in one hsv array. setColor and
 * setProgressByColor load that array from a color, and dragging changes only its saturation,
 * keeping hue and value. Each drag rebuilds the color and pushes it to the hue slider and, through
 * the hue slider's valueSlider link, to the value slider. setColor pushes the same way, while
 * setProgressByColor updates only this slider. The track runs from white to the current hue at
 * full saturation and value.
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

/**
 * Slider for the saturation of the current color,
 * running from white on the left to the fully saturated color on the right
 */
public class ColorSaturationSlider extends DiscreteSeekBar {

  public ColorHueSlider hueSlider;
  /**
   * Hue, saturation and value of the current color; it starts at all zeros, which onSizeChanged
   * treats as gray.
   */
  public final float[] hsv = new float[3];
  public int savedColor;

  public ColorSaturationSlider(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.setMax(100);

    this.setOnProgressChangeListener(
        new OnProgressChangeListener() {
          @Override
          public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
            // Progress 40 gives saturation 0.4 while the stored hue and value stay.
            hsv[1] = (float) (progress / 100.);
            int color = Color.HSVToColor(255, hsv);
            if (hueSlider != null) {
              hueSlider.applyColor(color);
              if (hueSlider.valueSlider != null) {
                ColorValueSlider valueSlider = hueSlider.valueSlider;
                if (valueSlider != null)
                  valueSlider.setColor(color);
              }
            }
            invalidate();
            setThumbColor(color, color);
          }

          @Override
          public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
          }

          @Override
          public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
          }
        });
  }

  public void setColorHueSlider(ColorHueSlider hueSlider) {
    this.hueSlider = hueSlider;
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    final Rect oldBounds = this.getTrackDrawable().getBounds();

    int color = Color.HSVToColor(255, hsv);
    int maxSat;
    // A gray has no meaningful hue, so the track ends in red.
    if (Color.red(color) == Color.green(color)
        && Color.green(color) == Color.blue(color))
      maxSat = 0xffff0000;
    else {
      // Saturation and value are set to full only for a moment and then restored, because the drag
      // handler reads the same hsv array.
      float ns = hsv[1];
      float nv = hsv[2];
      hsv[1] = 1;
      hsv[2] = 1;
      maxSat = Color.HSVToColor(255, hsv);
      hsv[1] = ns;
      hsv[2] = nv;
    }

    // The left end is white (saturation 0) and the right end is maxSat, spread over the track
    // width.
    final LinearGradient grad = new LinearGradient(0, 0, oldBounds.width(), 0, new int[]{
        0xFFFFFFFF,
        maxSat
    }, null, Shader.TileMode.CLAMP);
    float o = oldBounds.height() / 2;
    float[] rs = new float[]{o, o, o, o, o, o, o, o};
    ShapeDrawable barr = new ShapeDrawable(new RoundRectShape(rs, null, null));
    barr.getPaint().setShader(grad);
    this.setTrackDrawable(barr);
    this.getTrackDrawable().setBounds(oldBounds);
  }

  /**
   * Loads color into hsv, moves the thumb, rebuilds the track, and passes color on to the hue and
   * value sliders.
   */
  public void setColor(int color) {
    Color.colorToHSV(color, hsv);
    // Truncates, so saturation 0.999 gives progress 99.
    int p = (int) (hsv[1] * 100);
    this.setProgress(p);

    final Rect oldBounds = this.getTrackDrawable().getBounds();

    int maxSat;
    if (Color.red(color) == Color.green(color)
        && Color.green(color) == Color.blue(color))
      maxSat = 0xffff0000;
    else {
      float ns = hsv[1];
      float nv = hsv[2];
      hsv[1] = 1;
      hsv[2] = 1;
      maxSat = Color.HSVToColor(255, hsv);
      hsv[1] = ns;
      hsv[2] = nv;
    }

    final LinearGradient grad = new LinearGradient(0, 0, oldBounds.width(), 0, new int[]{
        0xFFFFFFFF, maxSat
    }, null, Shader.TileMode.CLAMP);
    float o = oldBounds.height() / 2;
    float[] rs = new float[]{o, o, o, o, o, o, o, o};
    ShapeDrawable barr = new ShapeDrawable(new RoundRectShape(rs, null, null));
    barr.getPaint().setShader(grad);
    this.setTrackDrawable(barr);
    this.getTrackDrawable().setBounds(oldBounds);

    if (hueSlider != null) {
      hueSlider.applyColor(color);
      ColorValueSlider valueSlider = hueSlider.valueSlider;
      if (valueSlider != null)
        valueSlider.setColor(color);
    }
    setThumbColor(color, color);
    invalidate();
  }

  /**
   * Same steps as setColor but without telling the hue or value slider.
   */
  public void setProgressByColor(int color) {
    Color.colorToHSV(color, hsv);
    int p = (int) (hsv[1] * 100);
    this.setProgress(p);

    final Rect oldBounds = this.getTrackDrawable().getBounds();

    int maxSat;
    if (Color.red(color) == Color.green(color)
        && Color.green(color) == Color.blue(color))
      maxSat = 0xffff0000;
    else {
      float ns = hsv[1];
      float nv = hsv[2];
      hsv[1] = 1;
      hsv[2] = 1;
      maxSat = Color.HSVToColor(255, hsv);
      hsv[1] = ns;
      hsv[2] = nv;
    }

    final LinearGradient grad = new LinearGradient(0, 0, oldBounds.width(), 0, new int[]{
        0xFFFFFFFF, maxSat
    }, null, Shader.TileMode.CLAMP);
    float o = oldBounds.height() / 2;
    float[] rs = new float[]{o, o, o, o, o, o, o, o};
    ShapeDrawable barr = new ShapeDrawable(new RoundRectShape(rs, null, null));
    barr.getPaint().setShader(grad);
    this.setTrackDrawable(barr);
    this.getTrackDrawable().setBounds(oldBounds);

    setThumbColor(color, color);
    invalidate();
  }
}

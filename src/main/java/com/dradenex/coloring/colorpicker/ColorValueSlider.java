/*
 * Value slider over 0 to 100, inverted so progress 0 is full brightness and 100 is black. Like the
 * saturation slider it keeps the working color in its own hsv array, changes only the value on
 * drag, and sends the result to the hue slider. setColor also passes the color to the hue slider,
 * while setProgressByColor only updates this slider. The track runs from the current hue and
 * saturation at full value down to black.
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
 * Slider for the value (brightness) of the current color,
 * running from the brightest color on the left to black on the right
 */
public class ColorValueSlider extends DiscreteSeekBar {

  public ColorHueSlider hueSlider;
  public final float[] hsv = new float[3];
  public int savedColor;

  public ColorValueSlider(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.setMax(100);

    this.setOnProgressChangeListener(
        new OnProgressChangeListener() {
          @Override
          public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
            // Progress 25 gives value 0.75; hue and saturation stay as last loaded.
            hsv[2] = (float) ((100. - progress) / 100.);
            int color = Color.HSVToColor(255, hsv);
            // Only the hue slider is told here; the saturation slider is not updated.
            if (hueSlider != null)
              hueSlider.applyColor(color);
            setThumbColor(color, color);
            invalidate();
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
    int valueMax = 0xffffffff;
    // Grays start the track at white.
    if (Color.red(color) == Color.green(color)
        && Color.green(color) == Color.blue(color))
      valueMax = 0xffffffff;
    else {
      float ns = hsv[1];
      float nv = hsv[2];
      // Only the value is lifted to 1 and then restored, so the bright end keeps the current
      // saturation.
      hsv[2] = 1;
      valueMax = Color.HSVToColor(255, hsv);
      hsv[2] = nv;
    }

    final LinearGradient grad = new LinearGradient(0, 0, oldBounds.width(), 0, new int[]{
        valueMax,
        0xff000000,
    }, null, Shader.TileMode.CLAMP);
    float o = oldBounds.height() / 2;
    float[] rs = new float[]{o, o, o, o, o, o, o, o};
    ShapeDrawable barr = new ShapeDrawable(new RoundRectShape(rs, null, null));
    barr.getPaint().setShader(grad);
    this.setTrackDrawable(barr);
    this.getTrackDrawable().setBounds(oldBounds);
  }

  public void setColor(int color) {
    Color.colorToHSV(color, hsv);
    // Value 0.75 gives p 75 and progress 25; truncation turns value 0.999 into p 99 and progress
    // 1.
    int p = (int) (hsv[2] * 100);
    this.setProgress(100 - p);

    final Rect oldBounds = this.getTrackDrawable().getBounds();

    int valueMax = 0xffffffff;
    if (Color.red(color) == Color.green(color)
        && Color.green(color) == Color.blue(color))
      valueMax = 0xffffffff;
    else {
      float ns = hsv[1];
      float nv = hsv[2];
      hsv[2] = 1;
      valueMax = Color.HSVToColor(255, hsv);
      hsv[2] = nv;
    }

    final LinearGradient grad = new LinearGradient(0, 0, oldBounds.width(), 0, new int[]{
        valueMax,
        0xff000000,
    }, null, Shader.TileMode.CLAMP);
    float o = oldBounds.height() / 2;
    float[] rs = new float[]{o, o, o, o, o, o, o, o};
    ShapeDrawable barr = new ShapeDrawable(new RoundRectShape(rs, null, null));
    barr.getPaint().setShader(grad);
    this.setTrackDrawable(barr);
    this.getTrackDrawable().setBounds(oldBounds);

    if (hueSlider != null)
      hueSlider.applyColor(color);
    setThumbColor(color, color);
    invalidate();
  }

  /**
   * Same steps as setColor but leaves the hue slider alone.
   */
  public void setProgressByColor(int color) {
    Color.colorToHSV(color, hsv);
    int p = (int) (hsv[2] * 100);
    this.setProgress(100 - p);

    final Rect oldBounds = this.getTrackDrawable().getBounds();

    int valueMax = 0xffffffff;
    if (Color.red(color) == Color.green(color)
        && Color.green(color) == Color.blue(color))
      valueMax = 0xffffffff;
    else {
      float ns = hsv[1];
      float nv = hsv[2];
      hsv[2] = 1;
      valueMax = Color.HSVToColor(255, hsv);
      hsv[2] = nv;
    }

    final LinearGradient grad = new LinearGradient(0, 0, oldBounds.width(), 0, new int[]{
        valueMax,
        0xff000000,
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

/*
 * Draws a round color swatch of the stored color in the center of the view, and reacts to
 * selection. The value -2 marks "no color" and draws only a dashed ring. Colors whose alpha lies
 * between fully clear and fully opaque are filled with a radial gradient from gradientColors, and
 * opaque colors get a flat fill. Drawing then adds an optional centered icon and, when the view is
 * selected, a shared check marker tinted to contrast with the fill. gradientColors is only rebuilt
 * in setMainColor, so assigning mainColor directly leaves it out of step.
 */
package com.dradenex.coloring.colorpicker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dradenex.coloring.R;

import app.util.DensityUtils;


import app.colorpicker.GradientColorItem;
import picker.PulseAnimatorListener;

/**
 * A circle of color to display the color selection,
 * also deal with the situation of no color selected.
 */
public class ColorBallView extends View {

  /**
   * Gray ring for the no-color state; its dash effect and color are set again on every such draw.
   */
  public final Paint strokePaint = new Paint();
  /**
   * Ring drawn around near-white opaque fills so the ball keeps a visible edge.
   */
  public final Paint whiteStrokePaint = new Paint();

  public int radius = 16;
  public Drawable srcDrawable;
  public int mainColor = Color.WHITE;
  public Paint fillPaint;
  public int[] gradientColors;

  /**
   * Static, so one drawable is shared by every instance and loaded by the first init; its bounds
   * and color filter are set again on each selected draw.
   */
  public static Drawable selectedMarker; // Marks the selected color

  public ColorBallView(Context context,
                       AttributeSet attrs) {

    super(context, attrs, 0);

    // Attribute index 0 is read as the color and index 1 as the radius in pixels, with defaults of
    // white and 16 dp.
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.ColorBallView);

    setMainColor(a.getColor(
        0,
        Color.WHITE));

    radius = a.getDimensionPixelSize(
        1,
        DensityUtils.dpToPx(16));

    a.recycle();

    init();
    init();
  }

  public final void init() {
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);

    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(DensityUtils.dpToPx(1));
    strokePaint.setColor(Color.LTGRAY);

    whiteStrokePaint.setAntiAlias(true);
    whiteStrokePaint.setStyle(Paint.Style.STROKE);
    whiteStrokePaint.setStrokeWidth(DensityUtils.dpToPx(1));
    whiteStrokePaint.setColor(Color.GRAY);

    /*
     * Initialize the image used to mark selected color
     */
    if (selectedMarker == null)
      selectedMarker = this.getResources().getDrawable(R.drawable.color_selector);
  }

  /**
   * True when the alpha byte is below 0xff; the sentinel -2 is 0xFFFFFFFE, so it counts as opaque.
   */
  public final boolean isTransparent() {
    return (mainColor & 0xff000000) != 0xff000000;
  }

  /**
   * Scales the view up by 10% and back on both axes at once over 300 ms.
   */
  public final void animatePulse() {
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f);
    AnimatorSet s = new AnimatorSet();
    s.setDuration(300);
    s.setInterpolator(new AccelerateDecelerateInterpolator());
    s.play(scaleXAnimator).with(scaleYAnimator);
    s.start();

    s.addListener(new PulseAnimatorListener(0));
  }

  public int getMainColor() {
    return mainColor;
  }

  @Override
  public final void onDraw(Canvas c) {
    super.onDraw(c);
    int w = c.getWidth();
    int h = c.getHeight();
    int r = radius;
    // -2 stands for no color: only a dashed outline is drawn
    if (mainColor == -2) {
      // Dash and gap are each 2 dp; the selected state swaps the gray ring for orange.
      strokePaint.setPathEffect(new DashPathEffect(new float[]{
          DensityUtils.dpToPx(2),
          DensityUtils.dpToPx(2)}, 0));
      if (this.isSelected())
        strokePaint.setColor(Color.argb(255, 255, 152, 0));
      else
        strokePaint.setColor(Color.GRAY);
      c.drawCircle(w / 2, h / 2, r, strokePaint);
    } else {
      if (isTransparent()) {
        // The gradient is centered on the view with a fixed radius of 64 px and repeats its edge
        // colors beyond it.
        RadialGradient radialGradient = new RadialGradient(w / 2, h / 2, 64, gradientColors, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(radialGradient);
      } else {
        fillPaint.setShader(null);
        fillPaint.setColor(mainColor);
      }
      c.drawCircle(w / 2, h / 2, r, fillPaint);

      if (!isTransparent()) {
        float[] hsv = new float[3];
        Color.colorToHSV(mainColor, hsv);

        // Saturation at most 0.03 and value at least 0.96, e.g. 0xFFFAFAFA (s 0, v about 0.98),
        // counts as near-white and gets the gray ring.
        if (hsv[1] <= 0.03 && hsv[2] >= 0.96)
          c.drawCircle(w / 2, h / 2, r, whiteStrokePaint);
      }

      if (srcDrawable != null) {
        // Centers the icon at its intrinsic size: in a 48 px view a 24 px icon spans 12 to 36.
        srcDrawable.setBounds(
            (w - srcDrawable.getIntrinsicWidth()) / 2, (h - srcDrawable.getIntrinsicHeight()) / 2,
            (w - srcDrawable.getIntrinsicWidth()) / 2 + srcDrawable.getIntrinsicWidth(),
            (h - srcDrawable.getIntrinsicHeight()) / 2 + srcDrawable.getIntrinsicHeight());
        srcDrawable.draw(c);
      }

      if (isSelected()) {
        selectedMarker.setBounds(
            (w - selectedMarker.getIntrinsicWidth()) / 2, (h - selectedMarker.getIntrinsicHeight()) / 2,
            (w - selectedMarker.getIntrinsicWidth()) / 2 + selectedMarker.getIntrinsicWidth(),
            (h - selectedMarker.getIntrinsicHeight()) / 2 + selectedMarker.getIntrinsicHeight());
        // SRC_IN keeps the marker's shape and paints it solid in the contrast color.
        selectedMarker.setColorFilter(new PorterDuffColorFilter(getSelectedColor(), PorterDuff.Mode.SRC_IN));
        selectedMarker.draw(c);
      }
    }

  }

  /**
   * Picks the marker color: gray on light, weakly saturated fills (saturation at most 0.2, value
   * at least 0.8) where white would vanish, and white otherwise, including translucent fills.
   */
  private int getSelectedColor() {
    if (isTransparent())   // For alpha colors, use white checkmark
      return Color.WHITE;

    float hsv[] = new float[3];
    Color.colorToHSV(mainColor, hsv);
    if (hsv[1] <= 0.2 && hsv[2] >= 0.8)
      return Color.GRAY;

    return Color.WHITE;
  }

  /**
   * -2 is stored as it is and skips the alpha and gradient handling.
   */
  public void setMainColor(int color) {
    if (color == -2) {
      this.mainColor = color;
      invalidate();
    } else {
      // An alpha byte of zero is treated as no alpha given, so 0x00FF0000 becomes opaque
      // 0xFFFF0000; only alphas 1 to 254 stay translucent.
      if (color >>> 24 == 0)
        color |= 0xff000000;
      this.mainColor = color;
      if (isTransparent()) {
        // Without loaded texture pixels the gradient falls back to two fully clear stops.
        gradientColors = (GradientColorItem.texturePixels == null) ? new int[]{0, 0} : GradientColorItem.loadGradient(color);
      }
      invalidate();
    }
  }

  /**
   * Only replaces the icon; it appears on the next redraw.
   */
  public void setSrcDrawable(int id) {
    srcDrawable = this.getResources().getDrawable(id);
  }

  public void setRadius(int r) {
    radius = r;
  }
}

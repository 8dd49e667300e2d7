/*
 * A sign-in card item whose look follows a numeric state. setState recolors the rounded
 * background, scales and recolors the date, icon and text views, and switches the card between
 * normal and active dimension sizes. bindViews must run first, once the children exist, because
 * setState, the text setters and startStateAnimation use the fields it fills. startStateAnimation
 * reads the stored state: for state 1 it runs a scale animator and then a frame animator, for
 * state 4 a single frame animator, and helper listener objects receive the frame updates.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import app.callbacks.SignItemScaleUpdater;

import app.board.SignItemLayoutListener;
import app.board.SignItemAnimatorListener;
import app.board.SignItemFrameUpdater;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.coloring.crossstitch.R;

public class SignItemView extends FrameLayout {
  public Handler uiHandler;
  /**
   * Written by setState and read by startStateAnimation, so setState must come first for the
   * animation to match the state.
   */
  public int state;
  /**
   * Every setState branch writes its size here, and the final setLayoutParams call applies it.
   */
  public LinearLayout.LayoutParams cardLayoutParams;

  public final int cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner_radius_card);
  public final RectF rect = new RectF();
  public final Paint strokePaint = new Paint();
  public View badgeView;
  public View badgeFrame;
  public TextView dateText;
  public TextView coinsText;
  public TextView secondaryText;
  public View iconView;

  public SignItemView(Context context, AttributeSet attrs) {
    super(context, attrs);

    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    strokePaint.setColor(0xFFE5E1DA);
  }


  @Override
  public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // Runs only when the direct child being drawn is text_date. The rounded rect covers the whole
    // canvas, is painted beneath that child, and uses the stroke color from the last setState.
    if(child.getId() == R.id.text_date) {
      rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
    }
    return super.drawChild(canvas, child, drawingTime);

  }

  public void setDateText(final String text) {
    dateText.setText(text);
  }

  public void setCoinsText(final String text) {
    coinsText.setText(text);
  }

  public void setState(int state) {

    this.state = state;
    switch (state) {
      // States 1 and 2 share the 1.2 scale, white date text and active size; they differ only in
      // stroke color and in the coins and secondary text colors.
      case 1:
        strokePaint.setColor(0xFF2B252D);
        dateText.setScaleX(1.2f);
        dateText.setScaleY(1.2f);
        iconView.setScaleX(1.2f);
        iconView.setScaleY(1.2f);
        dateText.setTextColor(0xFFFFFFFF);
        secondaryText.setTextColor(0xFFF3CA00);
        coinsText.setTextColor(0xFFF3CA00);
        cardLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.sign_item_width_active);
        cardLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.sign_item_height_active);
        addLayoutListeners();
        break;
      case 2:
        strokePaint.setColor(0xFFFF9A00);
        dateText.setScaleX(1.2f);
        dateText.setScaleY(1.2f);
        iconView.setScaleX(1.2f);
        iconView.setScaleY(1.2f);
        dateText.setTextColor(0xFFFFFFFF);
        secondaryText.setTextColor(0xFFFFFFFF);
        coinsText.setTextColor(0xFFFFFFFF);
        cardLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.sign_item_width_active);
        cardLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.sign_item_height_active);
        addLayoutListeners();
        break;
      // State 3 restores the normal size and shows the badge and frame, but leaves any scale and
      // text colors set by an earlier state as they were.
      case 3:
        strokePaint.setColor(0xFFE5E2DB);
        cardLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.sign_item_width);
        cardLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.sign_item_height);
        badgeView.setVisibility(View.VISIBLE);
        badgeFrame.setVisibility(View.VISIBLE);
        break;
      // State 4 restores only the color and the normal size; badge visibility and scales from
      // earlier states stay unchanged.
      case 4:
        strokePaint.setColor(0xFFE5E2DB);
        cardLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.sign_item_width);
        cardLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.sign_item_height);
        break;
    }
    // Runs for every value, including those outside 1 to 4, which simply reapply the current
    // params.
    setLayoutParams(cardLayoutParams);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public final void bindViews() {
    dateText = findViewById(R.id.text_date);
    iconView = findViewById(R.id.sign_icon);
    coinsText = findViewById(R.id.sign_coins);
    secondaryText = findViewById(R.id.sign_text);
    badgeView = findViewById(R.id.sign_badge);
    badgeFrame = findViewById(R.id.frame);
    // The cast requires any existing params to be LinearLayout.LayoutParams; params of another
    // type throw ClassCastException.
    cardLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();

    if(cardLayoutParams == null) {
      // With no params yet, a wrap-content set with a small bottom margin is created, and setState
      // applies it later.
      cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      cardLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_xsmall);
    }
  }

  public final void addLayoutListeners() {
    // Each call registers two more global layout listeners, one on the date text and one on the
    // icon, told apart by the last argument 0 or 1. Repeated calls add further registrations.
    int radius = getResources().getDimensionPixelOffset(R.dimen.sign_item_offset);
    dateText.getViewTreeObserver().addOnGlobalLayoutListener(new SignItemLayoutListener(this, radius, 0));
    iconView.getViewTreeObserver().addOnGlobalLayoutListener(new SignItemLayoutListener(this, radius, 1));
  }

  public final void startStateAnimation() {

    if(state == 1) {

      AnimatorSet bounce = new AnimatorSet();
      // The value runs from 2.5 down to 1.5 over 200 ms and slows toward the end through
      // DecelerateInterpolator.
      final ValueAnimator valueAnimator = ValueAnimator.ofFloat(2.5f, 1.5f);
      valueAnimator.addUpdateListener(new SignItemScaleUpdater(SignItemView.this, 1));
      valueAnimator.setInterpolator(new DecelerateInterpolator());
      valueAnimator.addListener(new SignItemAnimatorListener(this, 0));
      valueAnimator.setDuration(200);

      int drawX = getResources().getDimensionPixelOffset(R.dimen.sign_item_width);
      int drawY = getResources().getDimensionPixelOffset(R.dimen.sign_item_height);
      // Deltas run from the normal size to the active size. Example: a 200 px normal width and a
      // 240 px active width give deltaX 40.
      int deltaX = getResources().getDimensionPixelOffset(R.dimen.sign_item_width_active) - drawX;
      int deltaY = getResources().getDimensionPixelOffset(R.dimen.sign_item_height_active) - drawY;
      int radius = getResources().getDimensionPixelOffset(R.dimen.sign_item_offset);
      // One tenth of the current widths, so a 120 px date text gives 12. Before layout these
      // widths are 0, and so are both values.
      int overlapX = dateText.getWidth() / 10;
      int overlapY = iconView.getWidth() / 10;

      final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(1.0f, 0.0f);
      valueAnimator1.addUpdateListener(new SignItemFrameUpdater(this, radius, overlapX, overlapY, drawX, deltaX, deltaY, drawY, 0));
      valueAnimator1.addListener(new SignItemAnimatorListener(this, 1));
      valueAnimator1.setInterpolator(new DecelerateInterpolator());
      valueAnimator1.setDuration(200);

      bounce.play(valueAnimator);
      // play alone starts the scale animator at time 0, while after(400) delays the frame animator
      // 400 ms from the set's start. They therefore run from 0 to 200 ms and from 400 to 600 ms.
      bounce.play(valueAnimator1).after(400);
      bounce.start();

    } else if(state == 4) {
      // State 4 uses the same size and offset values as state 1 but runs the frame animator
      // forward from 0 to 1, with last argument 1 and no scale step. Any other state starts
      // nothing.
      int drawX = getResources().getDimensionPixelOffset(R.dimen.sign_item_width);
      int drawY = getResources().getDimensionPixelOffset(R.dimen.sign_item_height);
      int deltaX = getResources().getDimensionPixelOffset(R.dimen.sign_item_width_active) - drawX;
      int deltaY = getResources().getDimensionPixelOffset(R.dimen.sign_item_height_active) - drawY;
      int radius = getResources().getDimensionPixelOffset(R.dimen.sign_item_offset);
      int overlapX = dateText.getWidth() / 10;
      int overlapY = iconView.getWidth() / 10;

      final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
      valueAnimator1.addUpdateListener(new SignItemFrameUpdater(this, radius, overlapX, overlapY, drawX, deltaX, deltaY, drawY, 1));
      valueAnimator1.setInterpolator(new DecelerateInterpolator());
      valueAnimator1.addListener(new SignItemAnimatorListener(this, 2));
      valueAnimator1.setDuration(200);
      valueAnimator1.start();
    }
  }

  public void setHandler(final Handler uiHandler) {
    this.uiHandler = uiHandler;
  }

}

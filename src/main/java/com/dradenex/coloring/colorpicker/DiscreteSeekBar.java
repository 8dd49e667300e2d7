/*
 * A horizontal slider that keeps an integer progress within 0 to max and draws it as a track
 * drawable with a square thumb as tall as the content area. Every change goes through the private
 * setProgress, which clamps the value, ignores an unchanged one, tells the listener whether the
 * user caused it, and redraws. onSizeChanged lays out the track, and onDraw places the thumb from
 * progress. onTouchEvent turns the finger position back into progress by reversing that placement.
 */
package com.dradenex.coloring.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import seekbar.ThumbDrawable;

/**
 * A horizontal seek bar of whole steps from 0 to max: a replaceable track drawable and a round
 * thumb that follows the finger.
 */
public class DiscreteSeekBar extends View {
	public interface OnProgressChangeListener {
		void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

		void onStartTrackingTouch(DiscreteSeekBar seekBar);

		void onStopTrackingTouch(DiscreteSeekBar seekBar);
	}

	/**
	 * The constructor sets this view as the thumb's callback, and verifyDrawable accepts the
	 * thumb, so a redraw of the thumb redraws this view.
	 */
	public final ThumbDrawable thumb = new ThumbDrawable();
	private Drawable trackDrawable;
	private int max = 100;
	private int progress;
	private OnProgressChangeListener listener;

	public DiscreteSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable track = new GradientDrawable();
		track.setColor(Color.LTGRAY);
		trackDrawable = track;
		thumb.setCallback(this);
	}

	public void setThumbColor(int color, int pressedColor) {
		thumb.setColors(color, pressedColor);
		invalidate();
	}

	public void setMax(int max) {
		// max is at least 1, so the divisions by max never divide by zero. Lowering max below
		// progress pulls progress down through setProgress, which reports fromUser as false.
		this.max = Math.max(1, max);
		if (progress > this.max)
			setProgress(this.max);
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int value) {
		setProgress(value, false);
	}

	private void setProgress(int value, boolean fromUser) {
		// With max 100, a value of 140 becomes 100 and -5 becomes 0. An unchanged value neither
		// notifies the listener nor redraws.
		value = Math.max(0, Math.min(max, value));
		if (value == progress)
			return;
		progress = value;
		if (listener != null)
			listener.onProgressChanged(this, value, fromUser);
		invalidate();
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	public Drawable getTrackDrawable() {
		return trackDrawable;
	}

	public void setTrackDrawable(Drawable drawable) {
		trackDrawable = drawable;
		invalidate();
	}

	private int thumbSize() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The track is inset by half a thumb at each end, so the thumb's centre runs along it.
		// With height 48 and no padding, it spans x from 24 to w-24 and y from 16 to 32: a third
		// of the thumb's height, never less than 2 px.
		int half = thumbSize() / 2;
		int trackHeight = Math.max(2, thumbSize() / 3);
		int top = getPaddingTop() + half - trackHeight / 2;
		trackDrawable.setBounds(getPaddingLeft() + half, top, w - getPaddingRight() - half, top + trackHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		trackDrawable.draw(canvas);
		int size = thumbSize();
		int span = getWidth() - getPaddingLeft() - getPaddingRight() - size;
		// Multiplying before dividing keeps integer precision. With span 200 and progress 30 of
		// 100, the thumb's left edge sits 60 px past the padding.
		int left = getPaddingLeft() + span * progress / max;
		thumb.setBounds(left, getPaddingTop(), left + size, getPaddingTop() + size);
		thumb.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == thumb || super.verifyDrawable(who);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		int size = thumbSize();
		int span = getWidth() - getPaddingLeft() - getPaddingRight() - size;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// This stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				thumb.pressed = true;
				if (listener != null)
					listener.onStartTrackingTouch(this);
				// fall through: the thumb jumps to the finger
			case MotionEvent.ACTION_MOVE:
				// This reverses onDraw's placement. With x 124, no padding, thumb 48, span 200 and
				// max 100, the result is round(100 * 100 / 200) = 50. When the view is no wider
				// than the thumb, progress stays as it is but the event is still consumed.
				if (span > 0)
					setProgress(Math.round((event.getX() - getPaddingLeft() - size / 2f) * max / span), true);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				thumb.pressed = false;
				invalidate();
				if (listener != null)
					listener.onStopTrackingTouch(this);
				return true;
		}
		return super.onTouchEvent(event);
	}
}

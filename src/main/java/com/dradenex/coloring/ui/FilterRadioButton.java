/*
 * Draws a radio button as a rounded rectangle, filled with a color from XML attributes and
 * bordered in one of two colors by checked state; the background is rebuilt on each draw.
 */
package com.dradenex.coloring.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dradenex.coloring.book.R;

public class FilterRadioButton extends RadioButton {

	private int uncheckedStrokeColor = Color.BLACK;
	private int fillColor = Color.BLACK;
	private int checkedStrokeColor = Color.BLACK;
	private int spareColor = Color.BLACK;

	/**
	 * Code-only construction reads no attributes, so every color stays black.
	 */
	public FilterRadioButton(Context context) {
		super(context);
	}

	public FilterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterRadioButton, 0, 0);
		// Index 0: fill color, index 1: unchecked stroke color
		fillColor = a.getColor(0, Color.TRANSPARENT);
		uncheckedStrokeColor = a.getColor(1, Color.TRANSPARENT);
		// The typed array must be recycled after both colors are read.
		a.recycle();

		checkedStrokeColor = getResources().getColor(R.color.filter_border_color_selected);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A fresh drawable on each pass makes the 6-pixel border follow the current checked state.
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		if (isChecked()) {
			background.setStroke(6, checkedStrokeColor);
		} else {
			background.setStroke(6, uncheckedStrokeColor);
		}
		background.setCornerRadius(10);
		background.setColor(fillColor);
		super.setBackgroundDrawable(background);
		// Resource 0 clears the default circular indicator, leaving only background and text.
		super.setButtonDrawable(0);

		super.onDraw(canvas);
	}
}

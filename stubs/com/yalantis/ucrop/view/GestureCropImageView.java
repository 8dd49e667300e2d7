// Stand-in for com.yalantis.ucrop.view.GestureCropImageView (uCrop, not served from Maven): an
// image view scaled about its middle point by pinch gestures.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {
	public float mMidPntX;
	public float mMidPntY;
	private final Matrix imageMatrix = new Matrix();

	public GestureCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMidPntX = w / 2f;
		mMidPntY = h / 2f;
	}

	public void postScale(float deltaScale, float px, float py) {
		if (deltaScale != 0) {
			imageMatrix.postScale(deltaScale, deltaScale, px, py);
			setImageMatrix(imageMatrix);
		}
	}
}

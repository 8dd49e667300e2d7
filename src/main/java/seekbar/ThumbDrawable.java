package seekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The round thumb of a DiscreteSeekBar, in its colour while pressed or not. visible and animating
 * tell whether the pressed marker is shown instead; hideRunnable hides it.
 */
public class ThumbDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int color;
	public int pressedColor;
	public boolean pressed;
	public boolean animating;
	public boolean visible = true;
	public final Runnable hideRunnable = () -> {
		animating = false;
		invalidateSelf();
	};

	public void setColors(int color, int pressedColor) {
		this.color = color;
		this.pressedColor = pressedColor;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (!visible && !animating)
			return;
		Rect b = getBounds();
		paint.setColor(pressed ? pressedColor : color);
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

package picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** End listener of a colour ball's pulse (kind 0): the pulse leaves the ball at its normal scale. */
public final class PulseAnimatorListener extends AnimatorListenerAdapter {
	public final int kind;

	public PulseAnimatorListener(int kind) {
		this.kind = kind;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}
}

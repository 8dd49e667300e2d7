/*
 * Animation callback bound to one DiscreteSeekBar. When the animation ends, it hides the bar's
 * thumb, cancels the thumb's pending hide runnable and asks for a redraw. Animation start does
 * nothing.
 */
package app.colorpicker;

import com.dradenex.coloring.colorpicker.DiscreteSeekBar;

import seekbar.AnimationCallback;
import seekbar.ThumbDrawable;

public final class PickerSeekListener implements AnimationCallback {

    public final DiscreteSeekBar seekBar;

    public PickerSeekListener(final DiscreteSeekBar dsb) {
        this.seekBar = dsb;
    }

    @Override
    public final void onAnimationEnd() {
        // The thumb is read when the animation ends, not at construction, so it is whichever thumb
        // the bar holds then.
        final ThumbDrawable th = this.seekBar.thumb;
        th.animating = false;
        th.visible = false;
        // Unscheduling stops the pending hideRunnable from running later on a thumb that is
        // already hidden here.
        th.unscheduleSelf(th.hideRunnable);
        // Asks the drawable's callback to redraw so the hidden state shows.
        th.invalidateSelf();
    }

    @Override
    public final void onAnimationStart() {}
}

/*
 * Scroll behavior that slides a footer view down by its own height once same-direction scroll adds
 * up past that height, and slides it back when the total goes negative. accumulatedDy sums dy and
 * restarts on a sign flip, and footerVisible holds the last requested state. The animation
 * listener receives this behavior, the view, and 0 from hide or 1 from show.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import board.FooterAnimationListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import coordinator.ScrollBehavior;

public class FooterBehavior extends ScrollBehavior {
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public boolean footerVisible = true;
    public int accumulatedDy;

    public FooterBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public final boolean onStartNestedScroll(int axes) {
        // Only nested scrolls whose axes mask has the bit of value 2 set are followed.
        return (axes & 2) != 0;
    }

    @Override
    public final void onNestedScroll(View v, int dy) {
        // A sign change cancels any running animation and restarts the count. For example, a total
        // of 120 followed by dy -5 resets to 0 and then becomes -5.
        if (dy > 0 && accumulatedDy < 0 || dy < 0 && accumulatedDy > 0) {
            v.animate().cancel();
            accumulatedDy = 0;
        }
        accumulatedDy += dy;
        if (accumulatedDy > v.getHeight() && v.getVisibility() == View.VISIBLE) {
            if (footerVisible) hideFooter(v);
        } else if (accumulatedDy < 0 && v.getVisibility() == View.INVISIBLE && !footerVisible) {
            showFooter(v);
        }
    }

    public final void hideFooter(View v) {
        // The flag is cleared before the slide starts, so further scrolls during the 500 ms
        // animation do not start another hide.
        footerVisible = false;
        ViewPropertyAnimator animator = v.animate().translationY(v.getHeight()).setInterpolator(decelerateInterpolator)
                .setDuration(500L);
        animator.setListener(new FooterAnimationListener(this, v, 0));
        animator.start();
    }

    public final void showFooter(View v) {
        // The flag is set before the slide starts, so a scroll during the animation cannot start a
        // second show.
        footerVisible = true;
        ViewPropertyAnimator animator = v.animate().translationY(0).setInterpolator(decelerateInterpolator)
                .setDuration(500L);
        animator.setListener(new FooterAnimationListener(this, v, 1));
        animator.start();
    }

}

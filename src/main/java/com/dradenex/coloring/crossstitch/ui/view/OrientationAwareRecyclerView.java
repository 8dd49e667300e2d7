/*
 * RecyclerView that intercepts a drag only when its layout manager can scroll along the drag's
 * dominant axis. Otherwise a child scrolling the other way keeps the gesture. The down position is
 * stored in downX and downY, and each move is compared against it.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class OrientationAwareRecyclerView extends RecyclerView {

    public float downX;
    public float downY;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Without a layout manager there is no axis to test, so the base decision stands.
        if (layoutManager == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // Events other than down and move keep accept true, so they go straight to the base class.
        boolean accept = true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                accept = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX();
                float dy = ev.getY();
                float xDiff = Math.abs(dx - downX);
                float yDiff = Math.abs(dy - downY);

                // When yDiff exceeds xDiff, vertical scrolling decides; otherwise horizontal
                // scrolling decides, so a tie goes to horizontal.
                accept = (yDiff > xDiff) ? layoutManager.canScrollVertically() :
                        layoutManager.canScrollHorizontally();
                break;
            }
        }
        // Both checks must pass, and a false accept skips the base call. Example: in a vertical
        // list, dx 30 and dy 10 give xDiff greater than yDiff; canScrollHorizontally is false, so
        // there is no intercept.
        return accept && super.onInterceptTouchEvent(ev);
    }

    public OrientationAwareRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

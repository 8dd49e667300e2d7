/*
 * CoordinatorLayout that intercepts touches from its children while a listener is set and that
 * listener's interceptTouches is true. Otherwise the base class decides.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import board.InterceptListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity;

public class InterceptCoordinatorLayout extends CoordinatorLayout {

    public InterceptListener touchListener;

    public InterceptCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is cast to PictureListActivity, so any other listener type throws
        // ClassCastException on the first touch. When interception is on, the base method is not
        // called.
        return touchListener != null && ((PictureListActivity) touchListener)
                .interceptTouches || super.onInterceptTouchEvent(ev);
    }

    public void setListener(InterceptListener listener) {
        this.touchListener = listener;
    }
}

/*
 * RecyclerView that inherits orientation-aware touch interception from
 * OrientationAwareRecyclerView and declares snap-helper accessors. It offers only the two-argument
 * constructor used by XML inflation.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper.SnapListener;

public class GravitySnapRecyclerView extends OrientationAwareRecyclerView {

    public GravitySnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentSnappedPosition() {
        throw null;
    }

    public GravitySnapHelper getSnapHelper() {
        return null;
    }

    public void setSnapListener(SnapListener listener) {
        throw null;
    }
}

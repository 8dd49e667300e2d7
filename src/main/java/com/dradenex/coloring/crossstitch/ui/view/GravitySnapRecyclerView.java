package com.dradenex.coloring.crossstitch.ui.view;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper.SnapListener;

public class GravitySnapRecyclerView extends OrientationAwareRecyclerView {

    public int getCurrentSnappedPosition() {
        throw null;
    }

    public GravitySnapHelper getSnapHelper() {
        // Always returns null, so callers must handle a missing snap helper.
        return null;
    }

    public void setSnapListener(SnapListener listener) {
        throw null;
    }
}

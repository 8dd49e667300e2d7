/*
 * RecyclerView layout manager that keeps an anchor and a pending position, clamps them together in
 * resetAnchor, and keeps a lazily created GalleryAnchorInfo whose itemCache is cleared on each
 * reset. Its layout-params overrides build and accept only GalleryLayoutParams. Smooth scrolls go
 * through a GallerySmoothScroller aimed at the requested position. Scroll vectors have an x of -1
 * or 1 and a y of 0.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import board.GallerySmoothScroller;
import board.GalleryLayoutParams;
import board.GalleryAnchorInfo;

import recycler.LayoutState;
import recycler.ScrollVectorProvider;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends RecyclerView.LayoutManager implements ScrollVectorProvider {


    public int anchorPosition;
    /**
     * Holds a requested position until resetAnchor copies it into anchorPosition.
     */
    public int pendingPosition;
    public GalleryAnchorInfo anchorInfo;

    public final GalleryAnchorInfo getAnchorInfo() {
        if (anchorInfo == null) {
            anchorInfo = new GalleryAnchorInfo();
            anchorInfo.itemCache = new SparseArray<>();
        }
        return anchorInfo;
    }

    /**
     * getAnchorInfo must run first, because anchorInfo is read here without a null check; k0 calls
     * the two in that order.
     */
    public final void resetAnchor() {
        anchorInfo.itemCache.clear();
        anchorPosition = pendingPosition;
        // Clamps to the range 0 to G()-1. For example, pending 12 with G() 10 gives 9, and pending
        // -3 gives 0. When G() is 0 the result is -1.
        anchorPosition = Math.min(Math.max(0, anchorPosition), G() - 1);
        // Writing the value back leaves both positions equal after a reset.
        pendingPosition = anchorPosition;
    }


    @Override
    public final boolean e() {
        return true;
    }

    @Override
    public final boolean f() {
        return false;
    }

    @Override
    public final RecyclerView.LayoutParams s() {
        return new GalleryLayoutParams(-2, -1);
    }

    @Override
    public final RecyclerView.LayoutParams t(Context context, AttributeSet attrs) {
        return new GalleryLayoutParams(context, attrs);
    }

    @Override
    public final RecyclerView.LayoutParams u(ViewGroup.LayoutParams lp) {
        // Margin-bearing params go to the margin constructor and all others to the plain one.
        return lp instanceof ViewGroup.MarginLayoutParams ? new GalleryLayoutParams(
                (ViewGroup.MarginLayoutParams) lp) : new GalleryLayoutParams(lp);
    }

    @Override
    public final boolean g(RecyclerView.LayoutParams lp) {
        return lp instanceof GalleryLayoutParams;
    }

    public final void checkChildCount(RecyclerView.Recycler recycler, int scrollAmount) {
        if (G() != 0) {
            throw null;
        }
    }

    @Override
    public final int w0(int dx, LayoutState state, RecyclerView.Recycler recycler) {
        if (w() != 0 && dx != 0) {
            throw null;
        }
        return 0;
    }

    @Override
    public final void k0(RecyclerView.Recycler recycler, LayoutState state) {
        if(G() == 0) {
            getAnchorInfo();
            resetAnchor();
            q(recycler);
            return;
        }
        // Pre-layout passes return without touching the anchor.
        if (state.preLayout) {
            return;
        }

        if (state.getItemCount() == 0 || state.structureChanged) {
            if (w() == 0 || state.structureChanged) {
                getAnchorInfo();
                resetAnchor();
            }
            // The same clamp as in resetAnchor, applied to pendingPosition alone.
            pendingPosition = Math.min(Math.max(0, pendingPosition), G() - 1);
            q(recycler);
            q(recycler);
            throw null;
        }
    }

    public final int getContentSpace() {
        return o - I() - L();
    }


    @Override
    public final int y0(int dy, LayoutState state, RecyclerView.Recycler recycler) {
        if (w() != 0 && dy != 0) {
            throw null;
        }
        return 0;
    }

    @Override
    public final void i0(int oldPos, int newPos) {
    }

    @Override
    public final void H0(RecyclerView recyclerView, int position) {
        GallerySmoothScroller scroller =
                new GallerySmoothScroller(recyclerView.getContext(), 0);
        // The target is set before the scroller is handed to I0.
        scroller.targetPosition = position;
        I0(scroller);
    }

    @Override
    public final PointF computeScrollVector(int targetPosition) {
        // For example, with anchor 5, target 3 gives (-1, 0) and target 5 or 7 gives (1, 0). When
        // w() is 0 the result is always (-1, 0).
        return new PointF(w() == 0 || targetPosition < anchorPosition ? -1 : 1, 0);
    }
}

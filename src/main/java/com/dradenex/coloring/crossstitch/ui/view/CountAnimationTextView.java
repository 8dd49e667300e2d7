package com.dradenex.coloring.crossstitch.ui.view;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Adds no behavior to its AppCompatTextView base.
 */
public final class CountAnimationTextView extends AppCompatTextView {
    protected CountAnimationTextView() {
        super(null, null);
    }
}

/*
 * AppCompatTextView subclass that only forwards the standard view constructors and adds no
 * behavior. Because each constructor passes its arguments through unchanged, XML inflation with
 * attributes or a style works as for the base class.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class CountAnimationTextView extends AppCompatTextView {
    protected CountAnimationTextView() {
        super(null, null);
    }

    public CountAnimationTextView(Context context) {
        super(context);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

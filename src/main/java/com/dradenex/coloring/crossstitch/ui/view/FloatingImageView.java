package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that floats over the screen during the group reveal: highlight() places it on a window
 * rectangle with rounded corners of the given radius.
 */
public class FloatingImageView extends AppCompatImageView {

    private float radius;

    public FloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    public void highlight(int left, int top, int width, int height, float radius) {
        this.radius = radius;
        // The parent's own window offset is taken off, so the image sits on the window rectangle.
        int[] origin = new int[2];
        ((View) getParent()).getLocationInWindow(origin);
        setTranslationX(left - origin[0]);
        setTranslationY(top - origin[1]);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        invalidateOutline();
    }
}

/*
 * Image view that, while selected, draws a rounded stroke outline first and then the image on top
 * of it. The corner radius, stroke width, inset and square size come from dimension resources read
 * once in the constructor.
 */
package com.dradenex.coloring.crossstitch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CutImageView extends AppCompatImageView {

    public final float cornerRadius;
    public final Paint strokePaint;
    public final RectF selectionBounds;

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        cornerRadius = getResources().getDimensionPixelSize(2131165397);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(2131165385));
        strokePaint.setColor(-593330);

        int padding = getResources().getDimensionPixelSize(2131165417);
        int size = getResources().getDimensionPixelSize(2131165407);

        // The outline is inset by padding inside a square of side size, not the view's measured
        // size. For example, padding 4 and size 40 give a rect from 4,4 to 36,36.
        selectionBounds = new RectF(padding, padding, size - padding, size - padding);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (isSelected()) {
            canvas.drawRoundRect(selectionBounds, cornerRadius, cornerRadius,
                    strokePaint);
        }
        // The image is drawn after the outline, so opaque image pixels cover the stroke where they
        // overlap.
        super.onDraw(canvas);
    }
}

/*
 * Feeds ColorItem entries into a RecyclerView as ColorBallView balls. The adapter loads the
 * shadow, highlight and fallback drawables once and hands the same instances to every view it
 * creates. On each bind it copies the item's color and flags into the view and redraws it. Clicks
 * go through the holder's listener with the view, the item and its position.
 */
package com.dradenex.coloring.crossstitch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.ui.view.ColorBallView
import app.gallery.DiffCallback
import app.gallery.AdapterItemClickHandler

class ColorBallAdapter(
    val context: Context,
    val ballSize: Int,
) : ListAdapter<ColorItem, RecyclerView.ViewHolder>(DiffCallback(10)) {
    /**
     * Each holder captures this listener when it is created, so a new value reaches only views
     * created afterwards.
     */
    var clickListener: (View, Any?, Any?) -> Unit = AdapterItemClickHandler(11)

    val shadowBitmap: Bitmap
    val highlightBitmap: Bitmap
    val fallbackDrawable: Drawable

    init {
        // The casts require ball_shadow and ball_light to be bitmap resources, and the !! requires
        // colorpainter_temp to exist; otherwise construction throws.
        this.shadowBitmap =
            (AppCompatResources.getDrawable(this.context, R.drawable.ball_shadow) as BitmapDrawable).bitmap
        this.highlightBitmap =
            (AppCompatResources.getDrawable(this.context, R.drawable.ball_light) as BitmapDrawable).bitmap
        this.fallbackDrawable = AppCompatResources.getDrawable(this.context, R.drawable.colorpainter_temp)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ColorBallHolder(
            ColorBallView(
                this.context, this.shadowBitmap, this.highlightBitmap,
                this.fallbackDrawable, this.ballSize
            ), this.clickListener
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val item: ColorItem = getItem(i)!!
        val ballHolder: ColorBallHolder = viewHolder as ColorBallHolder
        val ballView: ColorBallView = ballHolder.ballView
        try {
            val color: Int = item.color
            val wordIdx: Int = item.wordIdx
            val selected: Boolean = item.selected
            val finished: Boolean = item.finished
            val protectedFlag: Boolean = item.protectedFlag
            val drawPaintTool: Boolean = item.drawPaintTool
            ballView.color = color
            // The corner radius is read from resources, as whole pixels, on every bind.
            ballView.cornerRadius = ballView.getResources().getDimensionPixelSize(R.dimen.colorDialogCornerRadius)
            val paint: Paint = ballView.paint
            paint.setStyle(Paint.Style.FILL)
            paint.setColor(Color.BLACK)
            ballView.selected = selected
            ballView.finished = finished
            ballView.wordIdx = wordIdx
            ballView.protectedFlag = protectedFlag
            ballView.drawPaintTool = drawPaintTool
            // invalidate schedules a redraw, so a recycled view shows the new item's color and
            // flags instead of the previous item's.
            ballView.invalidate()
            // The listener is replaced on every bind, so it carries this item and the position i
            // as they were at bind time.
            ballView.setOnClickListener { ballHolder.itemClickListener(it, item, i) }
        } catch (e: Exception) {
        }
    }
}

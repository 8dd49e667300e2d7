/*
 * Holds one ColorBallView together with the click listener the adapter passes in when it creates
 * the holder.
 */
package com.dradenex.coloring.crossstitch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.ui.view.ColorBallView

class ColorBallHolder(val ballView: ColorBallView, val itemClickListener: (View, Any?, Any?) -> Unit) :
    RecyclerView.ViewHolder(ballView)

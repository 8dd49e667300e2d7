/*
 * Displays one named palette as a row of 14 ColorBallView children, which are found in
 * onFinishInflate. bindPalette writes the palette's colours into the balls. When the row is
 * enabled and attached, bindPalette also selects the ball whose colour matches the view model's
 * selectedColor. While the row is attached, colorObserver follows selectedColor and reselects the
 * balls to match each new value. Detaching removes the observer. The view model comes from the
 * nearest view-tree owner, so the row must sit in an attached hierarchy before it is first used.
 */
package com.dradenex.coloring.colorpicker

import app.gallery.ClickHandler

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner

import app.colorpicker.ColorItem
import app.colorpicker.PickerChangedListener

import com.dradenex.coloring.R
import com.dradenex.coloring.editor.ColoringViewModel
import androidx.lifecycle.Observer

class PickerView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * The !! throws if no ViewModelStoreOwner is found in the view tree. bindPalette reads this
     * only while the view is attached.
     */
    private val viewModel: ColoringViewModel by lazy {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!)[ColoringViewModel::class.java]
    }
    val colorBalls = arrayOfNulls<ColorBallView>(14)
    var pickerChangedListener: PickerChangedListener? = null

    /**
     * Returns white when no ball is selected.
     */
    val checkedColor: Int
        get() {
            val checkedRadioButton = checkedRadioButton
            return if (checkedRadioButton == null) Color.WHITE else checkedRadioButton.mainColor
        }
    private val checkedRadioButton: ColorBallView?
        get() {
            var i = 0
            while (i < 14) {
                val ball = getColorBall(i)
                if (ball!!.isSelected) {
                    return ball
                }
                i++
            }
            return null
        }
    /**
     * Kept as a field so the same instance can be removed in onDetachedFromWindow.
     */
    val colorObserver = Observer<Int> { applyCheckedColor(this, it) }

    private fun setCheckedColor(@ColorInt color: Int) {
        // Selects every ball whose colour matches, so duplicates are all selected and no match
        // clears every ball. Example: with colours red, blue, red and the colour red, balls 0 and
        // 2 are selected.
        for (i in 0 until 14) {
            val colorBall = getColorBall(i)
            colorBall!!.isSelected = colorBall.mainColor == color
        }
    }

    fun getColorBall(index: Int): ColorBallView? {
        // Any index outside 0 to 13 returns null, and callers that use !! then throw.
        if (index in 0..13) {
            return colorBalls[index]
        }
        return null
    }

    fun bindPalette(paletteItem: ColorItem, enabled: Boolean) {
        // Loops over colors.size. More than 14 colours reaches a null ball and throws. With fewer
        // colours, the remaining balls keep their earlier colour and listener.
        val tvName = findViewById<View>(R.id.tv_palette_name) as TextView
        tvName.text = paletteItem.name
        val colors = paletteItem.colors
        var i = 0
        while (i < colors.size) {
            val colorBall = getColorBall(i)
            colorBall!!.setMainColor(colors[i])
            if (enabled) {
                if (isAttachedToWindow) {
                    val color = colors[i]
                    val selectedColor = viewModel.selectedColor.value
                    // A null selectedColor leaves the ball unselected.
                    val isSelect = (selectedColor != null && color == selectedColor)
                    colorBall.setSelected(isSelect)
                }
                // The colour is appended as its decimal int value.
                colorBall.setContentDescription("Color:" + colors[i])
                colorBall.setOnClickListener(ClickHandler(10, this, colorBall))
            } else {
                colorBall.setClickable(false)
            }
            i++
        }
    }

    /**
     * Left empty so that selecting the row does not change the selected state of its balls, which
     * carries the colour choice.
     */
    override fun dispatchSetSelected(selected: Boolean) {}
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the matching removal in
        // onDetachedFromWindow is required. LiveData delivers the current value right away if one
        // is set.
        viewModel.selectedColor.observeForever(colorObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.selectedColor.removeObserver(colorObserver)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        colorBalls[0] = findViewById(R.id.btn_check_color_1)
        colorBalls[1] = findViewById(R.id.btn_check_color_2)
        colorBalls[2] = findViewById(R.id.btn_check_color_3)
        colorBalls[3] = findViewById(R.id.btn_check_color_4)
        colorBalls[4] = findViewById(R.id.btn_check_color_5)
        colorBalls[5] = findViewById(R.id.btn_check_color_6)
        colorBalls[6] = findViewById(R.id.btn_check_color_7)
        colorBalls[7] = findViewById(R.id.btn_check_color_8)
        colorBalls[8] = findViewById(R.id.btn_check_color_9)
        colorBalls[9] = findViewById(R.id.colorFirstBall)
        colorBalls[10] = findViewById(R.id.colorSecondBall)
        colorBalls[11] = findViewById(R.id.colorThirdBall)
        colorBalls[12] = findViewById(R.id.colorFourthBall)
        colorBalls[13] = findViewById(R.id.colorFifthColor)
    }

    override fun setOnCreateContextMenuListener(l: View.OnCreateContextMenuListener) {
        super.setOnCreateContextMenuListener(l)
        // Passes the listener to every ball, so long-pressing a ball also opens the row's context
        // menu.
        for (i in 0 until 14) {
            val ball = getColorBall(i)
            ball!!.setOnCreateContextMenuListener(l)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }

    companion object {
        const val INITIAL_INDEX = 0

        @JvmStatic
        fun applyCheckedColor(pickerView: PickerView, @ColorInt color: Int) {
            pickerView.setCheckedColor(color)
        }
    }
}

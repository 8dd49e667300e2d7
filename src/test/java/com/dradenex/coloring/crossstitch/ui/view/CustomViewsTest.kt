/*
 * Builds custom views directly, the way the layout inflater would, with a context and no
 * attributes, and checks that they then work.
 */
package com.dradenex.coloring.crossstitch.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import com.dradenex.coloring.colorpicker.ColorSwitchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Views that layouts create: made through the inflater's constructor, then drawn. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomViewsTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun colorSwitchDrawsItsBitmapAndTheNoColorOutline() {
        // A null AttributeSet, which a layout inflater would not pass, must still give a working
        // view.
        val view = ColorSwitchView(context, null)
        // With no parent to measure it, layout() alone gives the view its 40 x 40 bounds.
        view.layout(0, 0, 40, 40)
        view.setSrcBmp(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        val shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        assertEquals(Color.RED, shot.getPixel(20, 20))

        view.setShowNull(true)
        shot.eraseColor(Color.WHITE)
        view.draw(Canvas(shot))
        // With showNull set, the centre keeps the white background, while the top row below shows
        // the outline's pixels.
        assertEquals(Color.WHITE, shot.getPixel(20, 20))
        assertTrue((0 until 40).any { shot.getPixel(it, 0) != Color.WHITE })
    }

    @Test
    fun snapListIsMadeTheWayALayoutMakesIt() {
        // getConstructor finds only a public (Context, AttributeSet) constructor and throws
        // NoSuchMethodException otherwise.
        val list = GravitySnapRecyclerView::class.java
            .getConstructor(Context::class.java, AttributeSet::class.java).newInstance(context, null)
        assertNotNull(list.context)
    }
}

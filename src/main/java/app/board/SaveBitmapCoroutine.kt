/*
 * Renders the knitting view's content into a bitmap sized at one cell per source pixel, writes it
 * as a JPEG, refreshes the image caches and uploads the work. The content is scaled uniformly to
 * fit the bitmap and centered. Any exception is logged. The Int result is the return value of the
 * last log call.
 */
package app.board

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import coil.imageLoader
import coil.memory.MemoryCache
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal suspend fun CoroutineScope.saveBitmap(knittingView: KnittingView, s: String, work: Work): Int =
    try {
        val src = knittingView.src!!
        if (src.getWidth() < 240) {
            knittingView.src!!.getHeight()
        }
        val calcCellSize = KnittingView.calcCellSize(knittingView)
        val begin = System.currentTimeMillis()
        val src2 = knittingView.src!!
        // The output is the source size in pixels times the cell size.
        val i = (calcCellSize * src2.getWidth())
        val i1 = (calcCellSize * src2.getHeight())
        val widthScale = i / knittingView.contentWidth.toFloat()
        val heightScale = i1 / knittingView.contentHeight.toFloat()
        // one scale for both axes so the content keeps its aspect ratio
        val scale = kotlin.math.min(widthScale, heightScale)
        val list = Matrix()
        list.setScale(scale, scale)
        // Centers the scaled content. Example: output 400x300 and content 800x800 give a scale of
        // 0.375 and a shift of 50 on x and 0 on y.
        list.postTranslate((i - knittingView.contentWidth * scale).toFloat() / 2.0.toFloat(), (i1 - knittingView.contentHeight * scale).toFloat() / 2.0.toFloat())
        val createBitmap = Bitmap.createBitmap(i, i1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(createBitmap)
        val saveLayer = canvas.saveLayer(0.0.toFloat(), 0.0.toFloat(), canvas.getWidth().toFloat(), canvas.getHeight().toFloat(), null as Paint?)
        Log.d("Knitting", "------------------saveBitmap mid--- " + (System.currentTimeMillis() - begin) + " ")
        KnittingView.drawScaledBitmap(knittingView, canvas, list)
        Log.d("Knitting", "------------------saveBitmap mid1--- " + (System.currentTimeMillis() - begin) + " ")
        val drawVisibleRegion = knittingView.drawVisibleRegion(canvas, list, 0.0.toFloat(), 0.0.toFloat(), knittingView.contentWidth.toFloat(), knittingView.contentHeight.toFloat())
        Log.d("Knitting", "------------------saveBitmap mid2--- " + (System.currentTimeMillis() - begin) + " ")
        // Restores the inner state from drawVisibleRegion before the outer layer, matching the
        // order the saves were made in.
        canvas.restoreToCount(drawVisibleRegion)
        canvas.restoreToCount(saveLayer)
        Log.d("Knitting", "------------------saveBitmap mid3--- " + (System.currentTimeMillis() - begin) + " ")
        // The JPEG is written to a temporary file and only then renamed over the target, so the
        // target never holds a partial image.
        val file = File("$s.tmp")
        file.outputStream()
            .use {
                createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                createBitmap.recycle()
                Log.d("Knitting", "bitmap.compress-------------${file.absolutePath}")
            }
        Log.d("Knitting", "$s-------------${file.renameTo(File(s))}")
        // Drops the memory and disk cache entries keyed by the path so later loads read the new
        // file.
        knittingView.context.imageLoader.memoryCache?.remove(MemoryCache.Key(s))
        knittingView.context.imageLoader.diskCache?.remove(s)
        Log.d("Knitting", "${System.currentTimeMillis()}------------------saveBitmap2 ")
        KnittingView.viewModelOf(knittingView).uploadPicture(work)
        val logd =
            Log.d("Knitting", "------------------saveBitmap end--- " + (System.currentTimeMillis() - begin) + " ")
        logd
    } catch (e: Throwable) {
        Log.e("Knitting", e.message ?: "", e)
    }

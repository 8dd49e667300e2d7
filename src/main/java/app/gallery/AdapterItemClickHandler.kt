/*
 * Dispatches item clicks from lists and the home carousel by a kind number fixed when the handler
 * is made. Each branch casts the two untyped arguments to the types its caller passes. For
 * example, BannerAdapter builds kind 5 and calls it with (view, Picture, position), which matches
 * branch 5; PictureCellClickListener calls with (img view, position, Picture) for kind 0.
 */
package app.gallery

import android.content.Intent
import android.view.View
import com.dradenex.coloring.crossstitch.ColorItem
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.editor.ColoringActivity
import app.coloring.download.ColoringImage
import app.data.PictureItem
import app.export.FilterItem

/**
 * Shared click callback where kind decides how the two untyped arguments are cast. A mismatched
 * argument type throws ClassCastException. Only kinds 4 and 6 start an activity; the other kinds
 * only cast.
 */
class AdapterItemClickHandler(private val kind: Int) : (View, Any?, Any?) -> Unit {
    /**
     * v supplies the context for any startActivity call; from PictureCellClickListener it is the
     * cell's image view, not the clicked view.
     */
    override fun invoke(v: View, arg1: Any?, arg2: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 takes (position, Picture), the order PictureCellClickListener passes. The
                // other kinds take the item first and the position second.
                val pos = arg1 as Int
                val pic = arg2 as Picture
            }
            1 -> {
                val pictureItem = arg1 as Picture
                val pos = arg2 as Int
            }
            2 -> {
                val pictureItem = arg1 as PictureItem
                val pos = arg2 as Int
            }
            3 -> {
                val pictureItem = arg1 as PictureItem
                val pos = arg2 as Int
            }
            4 -> {
                val work = arg1 as Picture
                val imgId = arg2 as Int
                // Pictures with id 0 open nothing.
                if (work.id != 0) {
                    // The intent carries the picture's absolute source path as imgPath and the
                    // extra new = true.
                    val gotoIntent = Intent(v.context, KnittingActivity::class.java)
                    gotoIntent.putExtra("imgPath", work.getAbsoluteSrcPath())
                    gotoIntent.putExtra("new", true)
                    v.context.startActivity(gotoIntent)
                }
            }
            // Kind 5 is the carousel's default click; it casts the picture and position and starts
            // nothing.
            5 -> {
                val work = arg1 as Picture
                val imgId = arg2 as Int
            }
            6 -> {
                val pictureItem = arg1 as ColoringImage
                val pos = arg2 as Int
                // Only the image's name and wid go into the intent; the position plays no part.
                val intent = Intent(v.context, ColoringActivity::class.java)
                intent.putExtra("name", pictureItem.name)
                intent.putExtra("wid", pictureItem.wid)
                v.context.startActivity(intent)
            }
            7 -> {
                val col = arg1 as ColoringImage
                val pos = arg2 as Int
            }
            8 -> {
                val col = arg1 as Work
                val pos = arg2 as Int
            }
            9 -> {
                val pictureItem = arg1 as Work
                val pos = arg2 as Int
            }
            10 -> {
                val pictureItem = arg1 as FilterItem
                val pos = arg2 as Int
            }
            else -> {
                val pictureItem = arg1 as ColorItem
                val pos = arg2 as Int
            }
        }
    }
}

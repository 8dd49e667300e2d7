package data

import android.content.Context
import com.dradenex.coloring.crossstitch.model.Picture

/**
 * One row of the home feed: a category with its pictures. The id doubles as the row type; the
 * carousel, the grid and the ad card use the negative ids -1, -2 and -3.
 */
data class CategoryItem(
    val id: Int,
    val name: String,
    val nameCn: String?,
    val nameTw: String?,
    val desc: String?,
    val descCn: String?,
    val descTw: String?,
    val pictures: MutableList<Picture>?
) {
    val type: Int get() = id

    /** Chinese with a TW or HK region uses the traditional name, other Chinese the simplified. */
    fun getName(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        return if (locale.language.equals("zh", true)) {
            if (locale.country.equals("tw", true) || locale.country.equals("hk", true)) nameTw ?: name else nameCn ?: name
        } else name
    }
}

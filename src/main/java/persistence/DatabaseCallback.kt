/*
 * Runs only in onCreate, when Room creates the database file. It parses the bundled JSON catalogue
 * once, then writes every category, then every group, then every picture. Each row goes through a
 * prepared statement on the connection Room passes in.
 */
package persistence

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import com.dradenex.coloring.crossstitch.model.Category
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.model.Picture
import com.google.gson.Gson

/**
 * Fills the catalogue tables (Category, t_group, Picture) from assets/catalogue.json when the
 * database file is first created.
 */
class DatabaseCallback(val context: Context, val kind: Int) : RoomDatabase.Callback() {

    /**
     * Gson fills these lists by field name from the top-level keys categories, groups and
     * pictures. The JSON must carry all three, since the loops below read each list.
     */
    private class Catalogue(val categories: List<Category>, val groups: List<Group>, val pictures: List<Picture>)

    override fun onCreate(connection: SQLiteConnection) {
        /**
         * Kotlin's reader() decodes as UTF-8, and use closes the stream even if parsing throws.
         */
        val catalogue = context.assets.open("catalogue.json").reader().use {
            Gson().fromJson(it, Catalogue::class.java)
        }
        for (c in catalogue.categories) {
            // INSERT OR REPLACE means a duplicate id later in the JSON overwrites the earlier row,
            // so the last one wins. Each row prepares its own statement, and use closes it.
            connection.prepare("INSERT OR REPLACE INTO `Category` (`id`,`name`,`nameZhCn`,`nameZhTw`,`cover`,`orderNo`,`isNew`) VALUES (?,?,?,?,?,?,?)").use {
                it.bindLong(1, c.id.toLong())
                it.bindText(2, c.name)
                bindTextOrNull(it, 3, c.nameZhCn)
                bindTextOrNull(it, 4, c.nameZhTw)
                it.bindText(5, c.cover)
                it.bindLong(6, c.orderNo.toLong())
                // bindBoolean stores the flag as 1 or 0.
                it.bindBoolean(7, c.isNew)
                it.step()
            }
        }
        for (g in catalogue.groups) {
            // The 13 bind indices must follow this column list exactly; reordering either side
            // shifts values into the wrong columns.
            connection.prepare("INSERT OR REPLACE INTO `t_group` (`id`,`cid`,`cover`,`enable`,`price`,`size`,`newGroup`,`name`,`nameZhCn`,`nameZhTw`,`orderNo`,`isNew`,`picPrefixName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)").use {
                it.bindLong(1, g.id.toLong())
                it.bindLong(2, g.cid.toLong())
                bindTextOrNull(it, 3, g.cover)
                it.bindBoolean(4, g.enable)
                it.bindLong(5, g.price.toLong())
                it.bindLong(6, g.size.toLong())
                it.bindBoolean(7, g.newGroup)
                it.bindText(8, g.name)
                bindTextOrNull(it, 9, g.nameZhCn)
                bindTextOrNull(it, 10, g.nameZhTw)
                it.bindLong(11, g.orderNo.toLong())
                it.bindBoolean(12, g.isNew)
                bindTextOrNull(it, 13, g.picPrefixName)
                it.step()
            }
        }
        /**
         * Pictures are written after groups, and gid carries the id of the group a picture belongs
         * to.
         */
        for (p in catalogue.pictures) {
            connection.prepare("INSERT OR REPLACE INTO `Picture` (`id`,`src`,`width`,`height`,`gid`,`orderNo`,`price`,`owned`,`workPath`) VALUES (?,?,?,?,?,?,?,?,?)").use {
                it.bindLong(1, p.id.toLong())
                it.bindText(2, p.src)
                it.bindLong(3, p.width.toLong())
                it.bindLong(4, p.height.toLong())
                it.bindLong(5, p.gid.toLong())
                it.bindLong(6, p.orderNo.toLong())
                it.bindLong(7, p.price.toLong())
                it.bindBoolean(8, p.owned)
                bindTextOrNull(it, 9, p.workPath)
                it.step()
            }
        }
    }

    /**
     * bindText takes only a non-null String, so nullable columns go through here and store SQL
     * NULL for null.
     */
    private fun bindTextOrNull(statement: androidx.sqlite.SQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindText(index, value)
    }
}

/*
 * Reads catalogue groups and their pictures straight from the Room database through prepared
 * SQLite statements. group runs one read-only query in a suspending call and maps its rows through
 * readGroups. getGroupPictures wraps its query in a Flow that runs again whenever the picture
 * table changes, mapping rows through readPictures. Both readers look up every column index by
 * name before stepping, so a missing column throws before any row is built.
 */
package cloud.dalvetec

import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.data.BaseDao
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.model.Picture
import kotlinx.coroutines.flow.Flow

/**
 * The catalogue's groups (table t_group) and their pictures.
 */
class GroupRepository(val dao: BaseDao) {

    /** The groups with these ids, in id order; suspends while the database is read. */
    suspend fun group(ids: List<Int>): List<Group> {
        // An empty id list returns at once, without taking a connection.
        if (ids.isEmpty()) return emptyList()
        // There is one placeholder per id. For ids [4, 9, 2] the query has IN (?,?,?) and the
        // groups come back as 2, 4, 9, whatever order the ids were in. An id with no row adds
        // nothing, and a repeated id still matches its row only once, so the result can be shorter
        // than ids.
        val sql = "SELECT * FROM t_group WHERE id IN (" + ids.joinToString(",") { "?" } + ") ORDER BY id"
        // The block runs on a read-only connection, outside a transaction, and the caller suspends
        // until it finishes.
        return performSuspending(dao.database, true, false) { connection ->
            connection.prepare(sql).use { statement ->
                ids.forEachIndexed { index, id -> statement.bindLong(index + 1, id.toLong()) }
                // The rows are read while the statement is still open; use closes it after
                // readGroups returns.
                readGroups(statement)
            }
        }
    }

    /** The group's pictures in catalogue order, emitted again whenever the picture table changes. */
    fun getGroupPictures(groupId: Int): Flow<List<Picture>> =
        createFlow(dao.database, false, arrayOf("picture")) { connection ->
            connection.prepare("SELECT * FROM picture WHERE gid = ? ORDER BY orderNo").use { statement ->
                statement.bindLong(1, groupId.toLong())
                readPictures(statement)
            }
        }

    /**
     * Integer columns are read as Long and narrowed with toInt, and flag columns count any
     * non-zero value as true. cover, nameZhCn, nameZhTw and picPrefixName are checked with isNull
     * and become null, while name is read as text directly.
     */
    private fun readGroups(s: SQLiteStatement): List<Group> {
        val id = getColumnIndexOrThrow(s, "id")
        val cid = getColumnIndexOrThrow(s, "cid")
        val cover = getColumnIndexOrThrow(s, "cover")
        val enable = getColumnIndexOrThrow(s, "enable")
        val price = getColumnIndexOrThrow(s, "price")
        val size = getColumnIndexOrThrow(s, "size")
        val newGroup = getColumnIndexOrThrow(s, "newGroup")
        val name = getColumnIndexOrThrow(s, "name")
        val nameZhCn = getColumnIndexOrThrow(s, "nameZhCn")
        val nameZhTw = getColumnIndexOrThrow(s, "nameZhTw")
        val orderNo = getColumnIndexOrThrow(s, "orderNo")
        val isNew = getColumnIndexOrThrow(s, "isNew")
        val picPrefixName = getColumnIndexOrThrow(s, "picPrefixName")
        val list = ArrayList<Group>()
        while (s.step()) list.add(Group(s.getLong(id).toInt(), s.getLong(cid).toInt(), if (s.isNull(cover)) null else s.getText(cover), s.getLong(enable) != 0L, s.getLong(price).toInt(), s.getLong(size).toInt(), s.getLong(newGroup) != 0L, s.getText(name), if (s.isNull(nameZhCn)) null else s.getText(nameZhCn), if (s.isNull(nameZhTw)) null else s.getText(nameZhTw), s.getLong(orderNo).toInt(), s.getLong(isNew) != 0L, if (s.isNull(picPrefixName)) null else s.getText(picPrefixName)))
        return list
    }

    /**
     * This follows the same scheme as readGroups: owned is true for any non-zero value, and
     * workPath is the only column that may be null.
     */
    private fun readPictures(s: SQLiteStatement): List<Picture> {
        val id = getColumnIndexOrThrow(s, "id")
        val src = getColumnIndexOrThrow(s, "src")
        val width = getColumnIndexOrThrow(s, "width")
        val height = getColumnIndexOrThrow(s, "height")
        val gid = getColumnIndexOrThrow(s, "gid")
        val orderNo = getColumnIndexOrThrow(s, "orderNo")
        val price = getColumnIndexOrThrow(s, "price")
        val owned = getColumnIndexOrThrow(s, "owned")
        val workPath = getColumnIndexOrThrow(s, "workPath")
        val list = ArrayList<Picture>()
        while (s.step()) list.add(Picture(s.getLong(id).toInt(), s.getText(src), s.getLong(width).toInt(), s.getLong(height).toInt(), s.getLong(gid).toInt(), s.getLong(orderNo).toInt(), s.getLong(price).toInt(), s.getLong(owned) != 0L, if (s.isNull(workPath)) null else s.getText(workPath)))
        return list
    }
}

/*
 * Copies the fields of a Work into the 21 positional parameters of a prepared SQLite statement.
 * Nullable text columns get SQL NULL when absent, booleans become 0 or 1, and numeric fields are
 * widened to long. The key wid is bound twice, at the first and the last position. The kind passed
 * to the constructor is never read by bindValues.
 */
package app.database

import androidx.sqlite.SQLiteStatement
import com.dradenex.coloring.crossstitch.model.Work

/**
 * Binds a [Work] entity into the parameters of the Work update statement.
 *
 * bindValues order (1-indexed):
 *   1=wid, 2=picPath, 3=knittingPath, 4=data, 5=errorData, 6=lockData,
 *   7=paintData, 8=finished, 9=createTime, 10=modifyTime,
 *   11=width, 12=height, 13=colorCount, 14=pattern, 15=shared,
 *   16=networkSrcPic, 17=sharedVideo, 18=autoPan, 19=initLuckyPoints,
 *   20=drawLuckyPoints, 21=wid (again)
 */
class WorkInsertBinder(@JvmField val kind: Int) {

    fun bindValues(statement: SQLiteStatement, entity: Any) {
        // Any entity that is not a Work fails this cast with ClassCastException before anything is
        // bound.
        val work = entity as Work
        val primaryKey = work.wid
        // A null wid binds NULL at parameter 1, and the same check repeats for parameter 21 below.
        if (primaryKey == null) {
            statement.bindNull(1) // sqlite_bind_null
        } else {
            statement.bindLong(1, primaryKey.toLong()) // sqlite_bind_int
        }
        // picPath has no null branch, and bindText here takes a non-null String, so this column
        // always receives text.
        statement.bindText(2, work.picPath) // sqlite_bind_text
        val knittingPath = work.knittingPath
        if (knittingPath == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, knittingPath)
        }
        val data = work.data
        if (data == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, data)
        }
        val errorData = work.errorData
        if (errorData == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, errorData)
        }
        val lockData = work.lockData
        if (lockData == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, lockData)
        }
        val paintData = work.paintData
        if (paintData == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, paintData)
        }
        // Booleans are stored as integers: finished = true binds 1, false binds 0.
        statement.bindLong(8, (if (work.finished) 1 else 0).toLong())
        // Numeric fields are widened to Long without changing the value, so a width of 40 binds
        // 40.
        statement.bindLong(9, work.createTime.toLong())
        statement.bindLong(10, work.modifyTime.toLong())
        statement.bindLong(11, work.width.toLong())
        statement.bindLong(12, work.height.toLong())
        statement.bindLong(13, work.colorCount.toLong())
        statement.bindLong(14, work.pattern.toLong())
        statement.bindLong(15, (if (work.shared) 1 else 0).toLong())
        val networkSrcPic = work.networkSrcPic
        if (networkSrcPic == null) {
            statement.bindNull(16)
        } else {
            statement.bindText(16, networkSrcPic)
        }
        statement.bindLong(17, (if (work.sharedVideo) 1 else 0).toLong())
        statement.bindLong(18, work.autoPan.toLong())
        statement.bindLong(19, work.initLuckyPoints.toLong())
        statement.bindLong(20, work.drawLuckyPoints.toLong())
        // wid is read again for parameter 21, so both ends of the parameter list carry the same
        // key.
        val wid = work.wid
        if (wid == null) {
            statement.bindNull(21)
        } else {
            statement.bindLong(21, wid.toLong())
        }
    }
}

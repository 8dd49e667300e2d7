/*
 * Dispatches on a fixed integer chosen at construction to one of several unrelated single-argument
 * functions: table reads that turn a Room SQLite connection's query results into lists of model
 * objects, small converters for bytes and statements, and Context unwrapping helpers. Each table
 * branch prepares one SELECT, resolves column indices by name once, steps through the rows
 * building one object per row, and closes the statement in a finally block. No state outlives a
 * call except the immutable kind, so one instance can be invoked any number of times. The caller
 * must pass the type the chosen branch casts to, or the cast throws.
 */
package app.state

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.dradenex.coloring.crossstitch.model.GameState
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.model.Transaction
import com.dradenex.coloring.crossstitch.model.Work
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.google.firebase.storage.UploadTask
import app.data.PictureItem
import kotlin.coroutines.CoroutineContext

// Several one-argument lambdas share this class; kind selects which one runs.
class MultiLambda(private val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each kind value picks one branch; a kind not listed throws AssertionError.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // A safe cast: returns p1 unchanged when it is a coroutine context element and null for
        // anything else, null included, so this branch never throws.
        0 -> p1 as? CoroutineContext.Element
        // Formats an unsigned byte as lowercase hex, padded on the left to two characters with
        // code 48, which is '0'. For example 10 gives "a", padded to "0a", while 255 gives "ff"
        // and needs no padding.
        6 -> (p1 as UByte).toString(16).padStart(2, 48.toChar())
        // The cast is kept only as a check: a non-snapshot argument throws ClassCastException, and
        // a snapshot is discarded and Unit returned.
        7 -> { val it = (p1 as UploadTask.TaskSnapshot); Unit }
        // Ignores its argument entirely, null included, and returns Unit.
        8 -> Unit
        // Advances the statement by one row and returns the boolean from step, true when a row is
        // available; no column is read and the statement is left open.
        9 -> (p1 as SQLiteStatement).step()
        // Reads column 0 of every remaining row, narrowed to Int, into a set. Duplicate values
        // keep only their first occurrence, and a value beyond Int range keeps its low 32 bits, so
        // 4294967297 becomes 1. The statement is not closed here; the caller still owns it.
        10 -> { val s = p1 as SQLiteStatement; buildSet<Int> { while (s.step()) add(s.getLong(0).toInt()) } }
        14 -> {
            // Reads the whole gamestate table; the query has no ORDER BY, so row order is whatever
            // SQLite returns.
            val s = (p1 as SQLiteConnection).prepare("SELECT * FROM gamestate")
            try {
                // Column indices are looked up once by name before stepping and reused for every
                // row; a missing column makes the lookup throw before any row is read.
                val keyIndex = getColumnIndexOrThrow(s, "key")
                val valueIndex = getColumnIndexOrThrow(s, "value")
                val list = ArrayList<GameState>()
                // A NULL value column becomes a null Int, while key is read as text with no null
                // check. toInt keeps only the low 32 bits of a larger stored value.
                while (s.step()) list.add(GameState(s.getText(keyIndex), if (s.isNull(valueIndex)) null else s.getLong(valueIndex).toInt()))
                list
            } finally {
                // Closing in finally releases the prepared statement both on normal return and
                // when a lookup or row read throws.
                s.close()
            }
        }
        15 -> {
            // Loads at most the 200 newest transactions by createTime, newest first; older rows
            // are never read.
            val s = (p1 as SQLiteConnection).prepare("SELECT * FROM `Transaction` ORDER BY createTime desc limit 200")
            try {
                val idIndex = getColumnIndexOrThrow(s, "id")
                val beansIndex = getColumnIndexOrThrow(s, "beans")
                val balanceIndex = getColumnIndexOrThrow(s, "balance")
                val typeIndex = getColumnIndexOrThrow(s, "type")
                val createTimeIndex = getColumnIndexOrThrow(s, "createTime")
                val list = ArrayList<Transaction>()
                // All five columns are read as non-null; createTime stays a Long while the other
                // four are narrowed with toInt.
                while (s.step()) list.add(Transaction(s.getLong(idIndex).toInt(), s.getLong(beansIndex).toInt(), s.getLong(balanceIndex).toInt(), s.getLong(typeIndex).toInt(), s.getLong(createTimeIndex)))
                list
            } finally {
                s.close()
            }
        }
        16 -> {
            // Only groups whose cid is greater than 7 are loaded, highest id first.
            val s = (p1 as SQLiteConnection).prepare("SELECT * FROM t_group WHERE cid > 7 ORDER BY id desc")
            try {
                val idIndex = getColumnIndexOrThrow(s, "id")
                val cidIndex = getColumnIndexOrThrow(s, "cid")
                val coverIndex = getColumnIndexOrThrow(s, "cover")
                val enableIndex = getColumnIndexOrThrow(s, "enable")
                val priceIndex = getColumnIndexOrThrow(s, "price")
                val sizeIndex = getColumnIndexOrThrow(s, "size")
                val newGroupIndex = getColumnIndexOrThrow(s, "newGroup")
                val nameIndex = getColumnIndexOrThrow(s, "name")
                val nameZhCnIndex = getColumnIndexOrThrow(s, "nameZhCn")
                val nameZhTwIndex = getColumnIndexOrThrow(s, "nameZhTw")
                val orderNoIndex = getColumnIndexOrThrow(s, "orderNo")
                val isNewIndex = getColumnIndexOrThrow(s, "isNew")
                val picPrefixNameIndex = getColumnIndexOrThrow(s, "picPrefixName")
                val list = ArrayList<Group>()
                // enable, newGroup and isNew are true when the low 32 bits are non-zero, so 1 and
                // -1 read true while 0 reads false. cover, nameZhCn, nameZhTw and picPrefixName
                // map SQL NULL to null; name is read without a null check.
                while (s.step()) list.add(Group(s.getLong(idIndex).toInt(), s.getLong(cidIndex).toInt(), if (s.isNull(coverIndex)) null else s.getText(coverIndex), s.getLong(enableIndex).toInt() != 0, s.getLong(priceIndex).toInt(), s.getLong(sizeIndex).toInt(), s.getLong(newGroupIndex).toInt() != 0, s.getText(nameIndex), if (s.isNull(nameZhCnIndex)) null else s.getText(nameZhCnIndex), if (s.isNull(nameZhTwIndex)) null else s.getText(nameZhTwIndex), s.getLong(orderNoIndex).toInt(), s.getLong(isNewIndex).toInt() != 0, if (s.isNull(picPrefixNameIndex)) null else s.getText(picPrefixNameIndex)))
                list
            } finally {
                s.close()
            }
        }
        17 -> {
            // Loads every work row, newest createTime first.
            val s = (p1 as SQLiteConnection).prepare("SELECT * FROM work ORDER BY createTime DESC")
            try {
                val widIndex = getColumnIndexOrThrow(s, "wid")
                val picPathIndex = getColumnIndexOrThrow(s, "picPath")
                val knittingPathIndex = getColumnIndexOrThrow(s, "knittingPath")
                val dataIndex = getColumnIndexOrThrow(s, "data")
                val errorDataIndex = getColumnIndexOrThrow(s, "errorData")
                val lockDataIndex = getColumnIndexOrThrow(s, "lockData")
                val paintDataIndex = getColumnIndexOrThrow(s, "paintData")
                val finishedIndex = getColumnIndexOrThrow(s, "finished")
                val createTimeIndex = getColumnIndexOrThrow(s, "createTime")
                val modifyTimeIndex = getColumnIndexOrThrow(s, "modifyTime")
                val widthIndex = getColumnIndexOrThrow(s, "width")
                val heightIndex = getColumnIndexOrThrow(s, "height")
                val colorCountIndex = getColumnIndexOrThrow(s, "colorCount")
                val patternIndex = getColumnIndexOrThrow(s, "pattern")
                val sharedIndex = getColumnIndexOrThrow(s, "shared")
                val networkSrcPicIndex = getColumnIndexOrThrow(s, "networkSrcPic")
                val sharedVideoIndex = getColumnIndexOrThrow(s, "sharedVideo")
                val autoPanIndex = getColumnIndexOrThrow(s, "autoPan")
                val initLuckyPointsIndex = getColumnIndexOrThrow(s, "initLuckyPoints")
                val drawLuckyPointsIndex = getColumnIndexOrThrow(s, "drawLuckyPoints")
                val list = ArrayList<Work>()
                // Arguments are passed to Work by position, so their order must match its
                // constructor; swapping two Int columns such as width and height would still
                // compile. wid is nullable here, finished, shared and sharedVideo become booleans
                // by a non-zero test, and autoPan stays an Int.
                while (s.step()) list.add(Work(if (s.isNull(widIndex)) null else s.getLong(widIndex).toInt(), s.getText(picPathIndex), if (s.isNull(knittingPathIndex)) null else s.getText(knittingPathIndex), if (s.isNull(dataIndex)) null else s.getText(dataIndex), if (s.isNull(errorDataIndex)) null else s.getText(errorDataIndex), if (s.isNull(lockDataIndex)) null else s.getText(lockDataIndex), if (s.isNull(paintDataIndex)) null else s.getText(paintDataIndex), s.getLong(finishedIndex).toInt() != 0, s.getLong(createTimeIndex), s.getLong(modifyTimeIndex), s.getLong(widthIndex).toInt(), s.getLong(heightIndex).toInt(), s.getLong(colorCountIndex).toInt(), s.getLong(patternIndex).toInt(), s.getLong(sharedIndex).toInt() != 0, if (s.isNull(networkSrcPicIndex)) null else s.getText(networkSrcPicIndex), s.getLong(sharedVideoIndex).toInt() != 0, s.getLong(autoPanIndex).toInt(), s.getLong(initLuckyPointsIndex).toInt(), s.getLong(drawLuckyPointsIndex).toInt()))
                list
            } finally {
                s.close()
            }
        }
        18 -> {
            // Narrower than kind 17: only rows with finished equal to 1 and a non-null
            // knittingPath, most recently modified first.
            val s = (p1 as SQLiteConnection).prepare("SELECT * FROM work where finished=1 and knittingPath is not null ORDER BY modifyTime DESC")
            try {
                val widIndex = getColumnIndexOrThrow(s, "wid")
                val picPathIndex = getColumnIndexOrThrow(s, "picPath")
                val knittingPathIndex = getColumnIndexOrThrow(s, "knittingPath")
                val dataIndex = getColumnIndexOrThrow(s, "data")
                val errorDataIndex = getColumnIndexOrThrow(s, "errorData")
                val lockDataIndex = getColumnIndexOrThrow(s, "lockData")
                val paintDataIndex = getColumnIndexOrThrow(s, "paintData")
                val finishedIndex = getColumnIndexOrThrow(s, "finished")
                val createTimeIndex = getColumnIndexOrThrow(s, "createTime")
                val modifyTimeIndex = getColumnIndexOrThrow(s, "modifyTime")
                val widthIndex = getColumnIndexOrThrow(s, "width")
                val heightIndex = getColumnIndexOrThrow(s, "height")
                val colorCountIndex = getColumnIndexOrThrow(s, "colorCount")
                val patternIndex = getColumnIndexOrThrow(s, "pattern")
                val sharedIndex = getColumnIndexOrThrow(s, "shared")
                val networkSrcPicIndex = getColumnIndexOrThrow(s, "networkSrcPic")
                val sharedVideoIndex = getColumnIndexOrThrow(s, "sharedVideo")
                val autoPanIndex = getColumnIndexOrThrow(s, "autoPan")
                val initLuckyPointsIndex = getColumnIndexOrThrow(s, "initLuckyPoints")
                val drawLuckyPointsIndex = getColumnIndexOrThrow(s, "drawLuckyPoints")
                val list = ArrayList<Work>()
                // Because of the WHERE clause, finished always reads true here and the
                // knittingPath null check never yields null; otherwise each field is converted
                // exactly as in kind 17.
                while (s.step()) list.add(Work(if (s.isNull(widIndex)) null else s.getLong(widIndex).toInt(), s.getText(picPathIndex), if (s.isNull(knittingPathIndex)) null else s.getText(knittingPathIndex), if (s.isNull(dataIndex)) null else s.getText(dataIndex), if (s.isNull(errorDataIndex)) null else s.getText(errorDataIndex), if (s.isNull(lockDataIndex)) null else s.getText(lockDataIndex), if (s.isNull(paintDataIndex)) null else s.getText(paintDataIndex), s.getLong(finishedIndex).toInt() != 0, s.getLong(createTimeIndex), s.getLong(modifyTimeIndex), s.getLong(widthIndex).toInt(), s.getLong(heightIndex).toInt(), s.getLong(colorCountIndex).toInt(), s.getLong(patternIndex).toInt(), s.getLong(sharedIndex).toInt() != 0, if (s.isNull(networkSrcPicIndex)) null else s.getText(networkSrcPicIndex), s.getLong(sharedVideoIndex).toInt() != 0, s.getLong(autoPanIndex).toInt(), s.getLong(initLuckyPointsIndex).toInt(), s.getLong(drawLuckyPointsIndex).toInt()))
                list
            } finally {
                s.close()
            }
        }
        19 -> {
            // User pictures are listed newest createTime first.
            val s = (p1 as SQLiteConnection).prepare("SELECT * FROM userpicture ORDER BY createTime desc")
            try {
                val idIndex = getColumnIndexOrThrow(s, "id")
                val srcIndex = getColumnIndexOrThrow(s, "src")
                val widthIndex = getColumnIndexOrThrow(s, "width")
                val heightIndex = getColumnIndexOrThrow(s, "height")
                val createTimeIndex = getColumnIndexOrThrow(s, "createTime")
                val importedIndex = getColumnIndexOrThrow(s, "imported")
                val workPathIndex = getColumnIndexOrThrow(s, "workPath")
                val list = ArrayList<PictureItem>()
                // imported becomes a boolean by a non-zero test; workPath is the only column that
                // may become null.
                while (s.step()) list.add(PictureItem(s.getLong(idIndex).toInt(), s.getText(srcIndex), s.getLong(widthIndex).toInt(), s.getLong(heightIndex).toInt(), s.getLong(createTimeIndex), s.getLong(importedIndex).toInt() != 0, if (s.isNull(workPathIndex)) null else s.getText(workPathIndex)))
                list
            } finally {
                s.close()
            }
        }
        20 -> {
            // Loads every picture, highest orderNo first; rows with equal orderNo come back in
            // whatever order SQLite returns.
            val s = (p1 as SQLiteConnection).prepare("SELECT * FROM picture ORDER BY orderNo desc")
            try {
                val idIndex = getColumnIndexOrThrow(s, "id")
                val srcIndex = getColumnIndexOrThrow(s, "src")
                val widthIndex = getColumnIndexOrThrow(s, "width")
                val heightIndex = getColumnIndexOrThrow(s, "height")
                val gidIndex = getColumnIndexOrThrow(s, "gid")
                val orderNoIndex = getColumnIndexOrThrow(s, "orderNo")
                val priceIndex = getColumnIndexOrThrow(s, "price")
                val ownedIndex = getColumnIndexOrThrow(s, "owned")
                val workPathIndex = getColumnIndexOrThrow(s, "workPath")
                val list = ArrayList<Picture>()
                // owned is true for any non-zero value, gid is read as a plain Int, and workPath
                // is the only nullable field.
                while (s.step()) list.add(Picture(s.getLong(idIndex).toInt(), s.getText(srcIndex), s.getLong(widthIndex).toInt(), s.getLong(heightIndex).toInt(), s.getLong(gidIndex).toInt(), s.getLong(orderNoIndex).toInt(), s.getLong(priceIndex).toInt(), s.getLong(ownedIndex).toInt() != 0, if (s.isNull(workPathIndex)) null else s.getText(workPathIndex)))
                list
            } finally {
                s.close()
            }
        }
        // Returns true only for a null argument and false for every other value; no cast is done,
        // so it cannot throw.
        22 -> p1 == null
        // Unwraps a single layer: a ContextWrapper, which an Activity is, yields its base context,
        // and any other Context yields null. A null argument throws on the cast.
        23 -> (p1 as Context).let { if (it is ContextWrapper) it.baseContext else null }
        // Gives the same result as kind 23; the getter is called directly instead of through
        // property syntax.
        24 -> (p1 as Context).let { if (it is ContextWrapper) it.getBaseContext() else null }
        // Identical to kind 24.
        26 -> (p1 as Context).let { if (it is ContextWrapper) it.getBaseContext() else null }
        // Returns the Context itself only when it is an Activity; a wrapper around an Activity is
        // not unwrapped and yields null.
        27 -> (p1 as Context).let { it as? Activity }
        else -> throw AssertionError(kind)
    }
}

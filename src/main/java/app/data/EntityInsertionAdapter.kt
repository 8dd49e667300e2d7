/*
 * Writes one entity row at a time into the Transaction, Work or UserPicture table through a raw
 * SQLiteConnection, with the table fixed when the adapter is built. insert prepares the INSERT OR
 * IGNORE statement for that table, then hands it to bind, which fills every placeholder from the
 * entity's properties in column order. insert then steps the statement once and closes it. The
 * companion object adds a guarded wrapper around Room.databaseBuilder and a helper that runs a
 * statement on a pooled connection.
 */
package app.data

import android.content.Context

import androidx.room.PooledConnection
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.dradenex.coloring.crossstitch.model.Transaction
import com.dradenex.coloring.crossstitch.model.Work

import app.state.MultiLambda

// kind selects the target table: 0 Transaction, 1 Work, otherwise UserPicture
class EntityInsertionAdapter(val kind: Int) {

    /**
     * A null item does nothing. Otherwise a fresh statement is prepared on each call, so no
     * prepared statement is kept between inserts.
     */
    fun insert(connection: SQLiteConnection, item: Any?) {
        if (item == null) {
            return
        }
        // INSERT OR IGNORE means a row that breaks a constraint, such as an existing key, is
        // skipped without raising an error.
        val stmt = when(kind) {
            // nullif(?, 0) turns a bound id of 0 into NULL. When id is an INTEGER PRIMARY KEY,
            // SQLite then assigns a new rowid instead of writing 0.
            0 -> connection.prepare("INSERT OR IGNORE INTO `Transaction` (`id`,`beans`,`balance`,`type`,`createTime`) VALUES (nullif(?, 0),?,?,?,?)")
            // Unlike the other two tables, wid is bound as given with no nullif. A wid of 0 is
            // therefore written as 0, and only a null wid binds NULL.
            1 -> connection.prepare("INSERT OR IGNORE INTO `Work` (`wid`,`picPath`,`knittingPath`,`data`,`errorData`,`lockData`,`paintData`,`finished`,`createTime`,`modifyTime`,`width`,`height`,`colorCount`,`pattern`,`shared`,`networkSrcPic`,`sharedVideo`,`autoPan`,`initLuckyPoints`,`drawLuckyPoints`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
            else -> connection.prepare("INSERT OR IGNORE INTO `UserPicture` (`id`,`src`,`width`,`height`,`createTime`,`imported`,`workPath`) VALUES (nullif(?, 0),?,?,?,?,?,?)")
        }
        // use closes the statement even when bind throws, for example on a failed cast, or when
        // step fails.
        stmt.use {
            bind(it, item)
            it.step()
        }
    }

    /**
     * Placeholder indexes start at 1 and must follow the column list of the matching INSERT in
     * insert. Changing a column list there means renumbering the binds here too.
     */
    fun bind(statement: SQLiteStatement, entity: Any?) {
        when(kind) {
            0 -> {
                // The cast throws ClassCastException if the entity does not belong to this
                // adapter's kind.
                val transaction = entity as Transaction
                // An id of 0 reaches the nullif in the Transaction INSERT and is stored as NULL.
                statement.bindLong(1, transaction.id.toLong())
                statement.bindLong(2, transaction.beans.toLong())
                statement.bindLong(3, transaction.balance.toLong())
                statement.bindLong(4, transaction.type.toLong())
                statement.bindLong(5, transaction.createTime)
            }
            1 -> {
                val work = entity as Work
                val wid = work.wid
                // Nullable key and text fields bind NULL explicitly, since bindLong and bindText
                // take non-null values.
                if (wid == null) statement.bindNull(1) else statement.bindLong(1, wid.toLong())
                statement.bindText(2, work.picPath)
                val knittingPath = work.knittingPath
                if (knittingPath == null) statement.bindNull(3) else statement.bindText(3, knittingPath)
                val data = work.data
                if (data == null) statement.bindNull(4) else statement.bindText(4, data)
                val errorData = work.errorData
                if (errorData == null) statement.bindNull(5) else statement.bindText(5, errorData)
                val lockData = work.lockData
                if (lockData == null) statement.bindNull(6) else statement.bindText(6, lockData)
                val paintData = work.paintData
                if (paintData == null) statement.bindNull(7) else statement.bindText(7, paintData)
                // Flags are stored as 1 or 0. The != false test maps true to 1 and false to 0, and
                // would also map a null flag to 1.
                statement.bindLong(8, if (work.finished != false) 1L else 0L)
                statement.bindLong(9, work.createTime)
                statement.bindLong(10, work.modifyTime)
                statement.bindLong(11, work.width.toLong())
                statement.bindLong(12, work.height.toLong())
                statement.bindLong(13, work.colorCount.toLong())
                statement.bindLong(14, work.pattern.toLong())
                statement.bindLong(15, if (work.shared != false) 1L else 0L)
                val networkSrcPic = work.networkSrcPic
                if (networkSrcPic == null) statement.bindNull(16) else statement.bindText(16, networkSrcPic)
                statement.bindLong(17, if (work.sharedVideo != false) 1L else 0L)
                statement.bindLong(18, work.autoPan.toLong())
                statement.bindLong(19, work.initLuckyPoints.toLong())
                statement.bindLong(20, work.drawLuckyPoints.toLong())
            }
            else -> {
                // Any kind other than 0 or 1 lands here, so kind 2 or -1 both write a UserPicture.
                val userPicture = entity as PictureItem
                statement.bindLong(1, userPicture.id.toLong())
                statement.bindText(2, userPicture.src)
                statement.bindLong(3, userPicture.width.toLong())
                statement.bindLong(4, userPicture.height.toLong())
                statement.bindLong(5, userPicture.createTime)
                // imported follows the same != false rule as the Work flags, so only false is
                // written as 0.
                statement.bindLong(6, if (userPicture.imported != false) 1L else 0L)
                val workPath = userPicture.workPath
                if (workPath == null) statement.bindNull(7) else statement.bindText(7, workPath)
            }
        }
    }

    companion object {

        /**
         * Rejects names that Room cannot use for a file-backed database, then delegates unchanged
         * to Room.databaseBuilder.
         */
        @JvmStatic
        fun <T : RoomDatabase> databaseBuilder(context: Context, klass: Class<T>, name: String): RoomDatabase.Builder<T> {
            // isBlank rejects a name made only of spaces as well as an empty one.
            if (name.isBlank()) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            // ":memory:" is SQLite's reserved name for an in-memory database, so it would not
            // create a file.
            if (name == ":memory:") {
                throw IllegalArgumentException("Cannot build a database with the special name ':memory:'. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            return Room.databaseBuilder(context, klass, name)
        }

        /**
         * Suspends while the pooled connection prepares sql and passes the statement to
         * MultiLambda(9). usePrepared closes the statement afterward.
         */
        @JvmStatic
        suspend fun execSQL(connection: PooledConnection, sql: String) {
            connection.usePrepared(sql, MultiLambda(9))
        }
    }

}

/*
 * Runs one write of a Work on a connection that the caller supplies. By kind, it chooses between
 * an UPDATE keyed on wid and an insert through the owning WorkDao's insertion adapter.
 * WorkDao.saveWork passes kind 1 inside a write transaction.
 */
package app.data

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.dradenex.coloring.crossstitch.model.Work

class WorkSaveTransaction(
    val dao: WorkDao,
    val work: Work?,
    val kind: Int,
) : (SQLiteConnection) -> Unit {

    // kind 0 updates the row of a non-null work, any other kind inserts the work
    override fun invoke(connection: SQLiteConnection) {
        when (kind) {
            0 -> {
                val w = work ?: return
                // The 20 SET placeholders plus the WHERE wid placeholder make 21, which bindValues
                // must fill in this order. use closes the statement after step, even on failure.
                connection.prepare("UPDATE OR ABORT `Work` SET `wid` = ?,`picPath` = ?,`knittingPath` = ?,`data` = ?,`errorData` = ?,`lockData` = ?,`paintData` = ?,`finished` = ?,`createTime` = ?,`modifyTime` = ?,`width` = ?,`height` = ?,`colorCount` = ?,`pattern` = ?,`shared` = ?,`networkSrcPic` = ?,`sharedVideo` = ?,`autoPan` = ?,`initLuckyPoints` = ?,`drawLuckyPoints` = ? WHERE `wid` = ?").use { statement ->
                    dao.updateAdapter.bindValues(statement, w)
                    statement.step()
                }
                getTotalChangedRows(connection)
            }
            else -> {
                dao.insertionAdapter.insert(connection, work)
            }
        }
    }
}

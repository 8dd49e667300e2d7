/*
 * Sets the autoPan value of the Work row with the given wid. Both values are bound as longs, and
 * the prepared statement is closed in finally even if step throws.
 */
package app.data

import androidx.sqlite.SQLiteConnection

class AutoPanUpdate(
    val autoPan: Int,
    val wid: Int,
) : (SQLiteConnection) -> Unit {

    override fun invoke(connection: SQLiteConnection) {
        val statement = connection.prepare("UPDATE work set autoPan = ? WHERE wid = ?")
        try {
            statement.bindLong(1, autoPan.toLong())
            statement.bindLong(2, wid.toLong())
            statement.step()
        } finally {
            statement.close()
        }
    }
}

/*
 * Stores a network source picture on Work rows matched by createTime instead of wid. Every row
 * with that timestamp is updated, and none is if no row matches.
 */
package app.data

import androidx.sqlite.SQLiteConnection

class NetworkSrcPicUpdate(
    val networkSrcPic: String,
    val createTime: Long,
) : (SQLiteConnection) -> Unit {

    override fun invoke(connection: SQLiteConnection) {
        val statement = connection.prepare("UPDATE work set networkSrcPic = ? WHERE createTime = ?")
        try {
            statement.bindText(1, networkSrcPic)
            statement.bindLong(2, createTime)
            statement.step()
        } finally {
            statement.close()
        }
    }
}

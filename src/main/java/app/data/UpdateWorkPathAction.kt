/*
 * Sets workPath for every row whose src matches, in the picture table when kind is 0 and in the
 * userpicture table for any other kind. It is a function object over an already open
 * SQLiteConnection, so the caller supplies the connection and decides whether a transaction wraps
 * it.
 */
package app.data

import androidx.sqlite.SQLiteConnection

class UpdateWorkPathAction(
    val workPath: String?, val src: String,
    val kind: Int
) :
    Function1<SQLiteConnection, Any?> {
    override fun invoke(_connection: SQLiteConnection): Any {
        when (kind) {
            0 -> {
                val _stmt = _connection.prepare("UPDATE picture set workPath = ? WHERE src = ?")
                try {
                    var _argIndex = 1
                    // A null workPath clears the column by binding SQL NULL.
                    if (workPath == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, workPath)
                    }
                    _argIndex = 2
                    _stmt.bindText(_argIndex, src)
                    // If no row has this src, nothing changes and Unit is still returned. Every
                    // row with a matching src is updated.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }

            else -> {
                // Same update and binding order as kind 0, aimed at userpicture.
                val _stmt = _connection.prepare("UPDATE userpicture set workPath = ? WHERE src = ?")
                try {
                    var _argIndex = 1
                    if (workPath == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, workPath)
                    }
                    _argIndex = 2
                    _stmt.bindText(_argIndex, src)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
        }
    }

}

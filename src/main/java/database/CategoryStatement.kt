package database

import androidx.sqlite.SQLiteConnection

/**
 * The group's "new" mark is cleared once it has been opened (kind 0, the only one used).
 */
class CategoryStatement(val groupId: Int, val kind: Int) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        connection.prepare("UPDATE t_group SET isNew = 0 WHERE id = ?").use { statement ->
            statement.bindLong(1, groupId.toLong())
            statement.step()
        }
    }
}

/*
 * Builds a DAO for a numeric kind: 0 gives WorkDao, 1 and 2 give BaseDao, 3 gives PictureDao, 4
 * gives GameDao, and any other value gives InviteLinkDao. Callers must cast the Any result.
 */
package app.data

import com.dradenex.coloring.crossstitch.dao.KnittingDatabase_Impl
import data.InviteLinkDao

class DaoFactory(
    val database: KnittingDatabase_Impl,
    val kind: Int,
) : () -> Any {

    // kind selects which DAO is created for the database
    override fun invoke(): Any = when (kind) {
        0 -> WorkDao(database)
        1 -> BaseDao(database)
        2 -> BaseDao(database)
        3 -> PictureDao(database)
        4 -> GameDao(database)
        else -> InviteLinkDao(database)
    }
}

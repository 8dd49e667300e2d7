package app.data

import com.dradenex.coloring.crossstitch.dao.KnittingDatabase_Impl

class DaoFactory(
    val database: KnittingDatabase_Impl,
    val kind: Int,
) : () -> Any {

    // kind selects which DAO is created for the database
    override fun invoke(): Any = when (kind) {
        0 -> WorkDao(database)
        // Kind 1 ignores the database, and any kind outside 0 to 4 falls back to
        // FragmentContextWrapper.
        1 -> AppEventsHelper(0)
        2 -> BaseDao(database)
        3 -> PictureDao(database)
        4 -> GameDao(database)
        else -> FragmentContextWrapper()
    }
}

package app.data

import Y1.a_2

class AutoPanUpdate(
    val autoPan: Int,
    val wid: Int,
) : (a_2) -> Unit {

    override fun invoke(connection: a_2) {
        val statement = connection.N("UPDATE work set autoPan = ? WHERE wid = ?")
        try {
            // Placeholder indices start at 1, and both Int values are widened to Long for binding.
            statement.b(1, autoPan.toLong())
            statement.b(2, wid.toLong())
            statement.L()
        } finally {
            statement.close()
        }
    }
}

package app.data

import Y1.a_2

class NetworkSrcPicUpdate(
    val networkSrcPic: String,
    val createTime: Long,
) : (a_2) -> Unit {

    override fun invoke(connection: a_2) {
        // Rows are matched by createTime, so every work sharing that value gets the new
        // networkSrcPic.
        val statement = connection.N("UPDATE work set networkSrcPic = ? WHERE createTime = ?")
        try {
            statement.q(1, networkSrcPic)
            statement.b(2, createTime)
            statement.L()
        } finally {
            statement.close()
        }
    }
}

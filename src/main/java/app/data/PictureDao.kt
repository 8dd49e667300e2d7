package app.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import app.gallery.CallbackLambda
import app.state.MultiLambda
import kotlinx.coroutines.flow.Flow

class PictureDao(
    val database: RoomDatabase,
) {

    /**
     * This is the same adapter type as WorkDao's insertion adapter, but built with 2 instead of 1.
     */
    val insertAdapter = EntityInsertionAdapter(2)

    suspend fun insert(picture: PictureItem) {
        performSuspending(database, false, true, CallbackLambda(10, this, picture))
    }

    /** User pictures, newest first, emitted again whenever the userpicture table changes. */
    @Suppress("UNCHECKED_CAST")
    fun getAll(): Flow<List<PictureItem>> =
        createFlow(database, false, arrayOf("userpicture"), MultiLambda(19)) as Flow<List<PictureItem>>

    /** Marks the user picture with this id imported. */
    suspend fun clearPendingWorks(id: Int) {
        performSuspending(database, false, true, WorkStatementAction(id, 6))
    }
}

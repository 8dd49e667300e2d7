/*
 * Reads and writes game state rows and records transactions through Room's raw helpers.
 * performBlocking and performSuspending run a query or update object on the given database, with
 * two flags choosing read-only mode and whether a transaction wraps the work. createFlow turns a
 * query into a stream. The SQL for each call lives in the object it passes, and the result is cast
 * to the expected type.
 */
package app.data

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

import kotlinx.coroutines.flow.Flow

import app.gallery.CallbackLambda

import app.state.MultiLambda

import com.dradenex.coloring.crossstitch.model.GameState
import com.dradenex.coloring.crossstitch.model.Transaction

class GameDao(val database: RoomDatabase) {
    /**
     * Built with kind 0, so it targets the Transaction table.
     */
    val insertAdapter: EntityInsertionAdapter

    fun getGameState(type: String): GameState? {
        // Runs read-only without a transaction and blocks the calling thread. The cast allows a
        // null result when the query finds no state.
        return performBlocking(database, true, false, DatabaseQuery(type, 0)) as GameState?
    }

    @Suppress("UNCHECKED_CAST")
    fun observeGameState(key: String): Flow<Int?> {
        val arr = arrayOf("GameState")
        return createFlow(database, false, arr, DatabaseQuery(key, 1)) as Flow<Int?>
    }

    /**
     * Suspends instead of blocking, and the write runs inside a transaction.
     */
    suspend fun insertTransaction(transaction: Transaction) {
        performSuspending(database, false, true, CallbackLambda(9, this, transaction))
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getAll(): List<GameState> {
        return performSuspending(database, true, false, MultiLambda(14)) as List<GameState>
    }

    fun increment(arg1: Int, arg2: String): Int {
        // Writes run inside a transaction. The result is read as a Number and narrowed to Int.
        return (performBlocking(database, false, true, DatabaseUpdate(arg1, arg2, 2)) as Number).toInt()
    }

    fun decreaseState(arg1: Int, arg2: String): Int {
        return (performBlocking(database, false, true, DatabaseUpdate(arg1, arg2, 1)) as Number).toInt()
    }

    fun saveState(arg1: Int, key: String) {
        // The result of the update is discarded.
        performBlocking(database, false, true, DatabaseUpdate(arg1, 0, key))
    }

    init {
        insertAdapter = EntityInsertionAdapter(0)
    }
}

package app.data

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

import h3.a_2

import kotlinx.coroutines.flow.Flow

import app.gallery.CallbackLambda

import app.state.MultiLambda

import com.dradenex.coloring.crossstitch.model.GameState
import com.dradenex.coloring.crossstitch.model.Transaction

/**
 * The boolean pair passed to performBlocking and performSuspending is read-only, then
 * in-transaction. Reads pass true, false. Writes pass false, true, so they run inside a write
 * transaction.
 */
class GameDao(val database: RoomDatabase) {
    /**
     * Assigned in init with kind 0, so this adapter only ever inserts Transaction rows.
     */
    val entityInsertionAdapter: EntityInsertionAdapter

    fun getGameState(type: String): GameState? {
        return performBlocking(database, true, false, DatabaseQuery(type, 0)) as GameState?
    }

    fun observeGameState(key: String): Flow<GameState?> {
        val arr = arrayOf("GameState")
        return a_2.h(database, arr, DatabaseQuery(key, 1))
    }

    suspend fun insertTransaction(transaction: Transaction) {
        performSuspending(database, false, true, CallbackLambda(9, this, transaction))
    }

    fun getAllTransactions(): List<Transaction> {
        return performBlocking(database, true, false, MultiLambda(14)) as List<Transaction>
    }

    fun updateIntByKeyAlt(arg1: Int, arg2: String): Int {
        // The callback's result is cast to Number before toInt, so it must return a numeric value
        // or the cast throws.
        return (performBlocking(database, false, true, DatabaseUpdate(arg1, arg2, 2)) as Number).toInt()
    }

    fun updateIntByKey(arg1: Int, arg2: String): Int {
        return (performBlocking(database, false, true, DatabaseUpdate(arg1, arg2, 1)) as Number).toInt()
    }

    fun deleteByKey(arg1: Int, key: String) {
        performBlocking(database, false, true, DatabaseUpdate(arg1, 0, key))
    }

    init {
        entityInsertionAdapter = EntityInsertionAdapter(0)
    }
}

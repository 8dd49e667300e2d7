package cloud.dalvetec

import app.data.GameDao
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.model.Transaction
import com.google.firebase.Firebase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * The wallet and the other game states ("group_<id>", "pic_<id>", "imports", "clears",
 * "sign_date" ...): rows of the GameState table, copied to users/<uid>/states when signed in.
 */
class GameStateRepository(val gameStateDao: GameDao) {

    val databaseRef: DatabaseReference = Firebase.database.reference

    /** The bean balance; no row yet reads as 0. */
    fun observeGameState(): Flow<Int> = gameStateDao.observeGameState(BEANS).map { it ?: 0 }

    /**
     * Adds beans (a negative count spends them) and records the change with its transaction type
     * and the new balance.
     */
    suspend fun addBeans(beans: Int, type: Int) = withContext(Dispatchers.IO) {
        val balance = (gameStateDao.getGameState(BEANS)?.value ?: 0) + beans
        gameStateDao.saveState(balance, BEANS)
        gameStateDao.insertTransaction(Transaction(0, beans, balance, type, System.currentTimeMillis()))
        KnittingApp.appTag?.let {
            databaseRef.child("users").child(it).child("states").child(BEANS).setValue(balance.toLong())
        }
    }

    /** Replaces the local states with the ones stored for this user. */
    suspend fun loadUserData(uid: String) {
        val states = databaseRef.child("users").child(uid).child("states").get().await()
        withContext(Dispatchers.IO) {
            for (state in states.children) {
                val value = state.value as? Number ?: continue
                gameStateDao.saveState(value.toInt(), state.key!!)
            }
        }
    }

    companion object {
        const val BEANS = "beans"
    }
}

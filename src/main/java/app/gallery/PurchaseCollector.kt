/*
 * Collects flow values in one of two modes. Kind 0 stores each emitted group id in the view
 * model's saved state. Any other kind treats the value as a list of consumed purchase ids and
 * grants their rewards through the billing repository's game state.
 */
package app.gallery

import android.util.Log
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import com.google.firebase.database.ServerValue
import kotlinx.coroutines.flow.FlowCollector
import cloud.dalvetec.BillRepository
import repository.productAmounts

class PurchaseCollector(
    val owner: Any?,
    val kind: Int
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val groupId = (value as Number).toInt()
                // SavedStateHandle.set rejects values that can't be put into a saved state
                (owner as PictureListViewModel).savedStateHandle["GROUP_ID_KEY"] = groupId
            }

            else -> processConsumedPurchases(value as List<String>)
        }
    }

    /**
     * An empty list only logs, and a repeated id is rewarded once for each time it appears.
     */
    suspend fun processConsumedPurchases(purchaseIds: List<String>) {
        Log.d("BillRepository", "getConsumedPurchases===========collect=========")
        // Each of the five known ids adds the bean amount listed for it in productAmounts, which
        // must hold that id or the !! throws. Other ids are ignored.
        purchaseIds.forEach { purchaseId ->
            when (purchaseId) {
                "beans_level1",
                "beans_level2",
                "beans_level3",
                "beans_level4",
                "special_offer" -> {
                    (owner as BillRepository).gameStateRepository.addBeans(productAmounts[purchaseId]!!.toInt(), 1)
                }

                else -> {}
            }
            // The special offer also raises imports and clears by 5 locally. It mirrors each raise
            // remotely only when appTag is set, and ServerValue.increment makes the server add to
            // its stored value.
            if (purchaseId == "special_offer") {
                val stateRepository = (owner as BillRepository).gameStateRepository
                stateRepository.gameStateDao.increment(5, "imports")
                val userId = KnittingApp.appTag
                if (userId != null) {
                    stateRepository.databaseRef.child("users").child(userId).child("states").child("imports")
                        .setValue(ServerValue.increment(5))
                }
                val clearsRepository = (owner as BillRepository).gameStateRepository
                clearsRepository.gameStateDao.increment(5, "clears")
                val clearsUserId = KnittingApp.appTag
                if (clearsUserId != null) {
                    clearsRepository.databaseRef.child("users").child(clearsUserId).child("states").child("clears")
                        .setValue(ServerValue.increment(5))
                }
            }
        }
    }
}

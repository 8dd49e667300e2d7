/*
 * Serves the main screens: it exposes Room-backed pictures and game state as LiveData, holds
 * status LiveData for login, invites and billing, and reads and writes invite data in the Firebase
 * Realtime Database under mgm and users. observeInvites keeps at most one value listener attached,
 * replacing it on each call and removing it in onCleared. Cloud reloads run in viewModelScope on
 * the IO dispatcher, so they are cancelled when the view model is cleared.
 */
package com.dradenex.coloring.crossstitch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.room.coroutines.createFlow
import app.data.PictureItem
import app.gallery.CallbackLambda
import app.holder.MultiHolder
import app.state.MultiLambda
import com.google.firebase.Firebase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.database
import cloud.dalvetec.BillRepository
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.UserRepository
import cloud.dalvetec.WorkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.InvitationInfo

class MainViewModel(
    val repository: UserRepository,  val gameStateRepository: GameStateRepository, val knittingRepository: WorkRepository,
    val billRepository: BillRepository
) : ViewModel() {
    val database: DatabaseReference = Firebase.database.reference
    /**
     * Re-queries whenever the picture table changes, outside a transaction, and emits through
     * LiveData only while observed.
     */
    val pictures = createFlow(repository.pictureDao.database, false, arrayOf("picture"), MultiLambda(20)).asLiveData()
    val loading = MutableLiveData<Boolean>().apply { value = false }
    val loginStatus = MutableLiveData<Any?>().apply { value = null }
    val gameState = gameStateRepository.observeGameState().asLiveData()
    val inviteStatus = MutableLiveData<Any?>().apply { value = null }
    val billStatus = MutableLiveData<Any?>().apply { value = null }
    val invitedUsers = MutableLiveData<List<String>>()
    val invitationState = MutableLiveData<Any?>()
    private var inviteQuery: Query? = null
    private var inviteListener: ValueEventListener? = null

    fun observeInvites(uid: String) {
        // Only the last 60 children under mgm/<uid>/invited are delivered, by key order. The
        // listener stays attached until observeInvites is called again or the view model is cleared.
        val ref: Query = database.child("mgm").child(uid).child("invited").limitToLast(60)
        // Removing the old listener first keeps a second call from leaving two listeners firing
        // into this view model.
        inviteListener?.let { inviteQuery?.removeEventListener(it) }
        inviteQuery = ref
        inviteListener = ref.addValueEventListener(MultiHolder(12, this, uid))
    }

    fun registerInvitee(userInfo: InvitationInfo) {
        // updateChildren merges these three fields into users/<uid> and leaves other children
        // untouched; the write is not awaited before the read below.
        val ref = database.child("users").child(userInfo.uid)
        ref.updateChildren(
            mapOf(
                "username" to userInfo.name,
                "avatar" to userInfo.photoUrl,
                "uid" to userInfo.uid
            )
        )
        // Reads mgm/invitee/<uid> once; only a successful read reaches CallbackLambda, and
        // failures are dropped.
        database.child("mgm").child("invitee").child(userInfo.uid).get().addOnSuccessListener {
            CallbackLambda(8, userInfo, this).invoke(it)
        }
    }

    /** Reloads the signed-in user's game states and works from the cloud. */
    fun loadUser(uid: String) {
        // Both steps run in order in one coroutine, so works sync only after game data has loaded.
        viewModelScope.launch(Dispatchers.IO) {
            gameStateRepository.loadUserData(uid)
            knittingRepository.syncDataFromFirebase(uid)
        }
    }

    fun productSync(item: PictureItem) {
        viewModelScope.launch(Dispatchers.IO, block = ProductSyncCoroutine(this, item))
    }

    override fun onCleared() {
        // Detaching here stops Firebase from calling into a cleared view model.
        inviteListener?.let { inviteQuery?.removeEventListener(it) }
        inviteListener = null
        inviteQuery = null
        super.onCleared()
    }
}

package com.dradenex.coloring.crossstitch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.google.firebase.Firebase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.google.firebase.database.database
import data.InvitationInfo
import invites.InviteListener
import cloud.dalvetec.BillRepository
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.UserRepository
import cloud.dalvetec.WorkRepository

class MainViewModel(
    val repository: UserRepository,  val gameStateRepository: GameStateRepository, val knittingRepository: WorkRepository,
    val billRepository: BillRepository
) : ViewModel() {
    val database: DatabaseReference = Firebase.database.reference
    val pictures = h3.a_2.h(repository.pictureDao.database, arrayOf("picture"), A8.y_2(20)).asLiveData()
    val loading = androidx.lifecycle.Q_2<Boolean>().apply { k(false) }
    val loginStatus = androidx.lifecycle.Q_2<Any?>().apply { k(null) }
    val gameState = gameStateRepository.observeGameState().asLiveData()
    val inviteStatus = androidx.lifecycle.Q_2<Any?>().apply { k(null) }
    val billStatus = androidx.lifecycle.Q_2<Any?>().apply { k(null) }

    fun observeInvites(uid: String) {
        // Only the last 60 children under mgm/<uid>/invited are delivered, by key order. The
        // listener stays attached.
        val ref: Query = database.child("mgm").child(uid).child("invited").limitToLast(60)
        ref.addValueEventListener(InviteListener(12, this, uid))
    }

    fun registerInvitee(userInfo: InvitationInfo) {
        val ref = database.child("users").child(userInfo.uid)
        // updateChildren merges these three fields and leaves other children of users/<uid>
        // untouched.
        ref.updateChildren(
            mapOf(
                "username" to userInfo.username,
                "avatar" to userInfo.avatar,
                "uid" to userInfo.uid
            )
        )
        database.child("mgm").child("invitee").child(userInfo.uid).get().addOnSuccessListener {
        }
    }


}

package model

import com.google.firebase.auth.FirebaseUser

/**
 * The signed-in user as the drawer header and the invites show it.
 */
data class InvitationInfo(
    val uid: String,
    val name: String?,
    val photoUrl: String?
) {
    constructor(user: FirebaseUser) : this(user.uid, user.displayName, user.photoUrl?.toString())
}

/*
 * Runs after a picture upload succeeds. It stores the network address in the local row matched by
 * createTime, then on the work itself before writing it to users/<userId>/works/<uuid>, so the
 * remote record carries the address.
 */
package cloud.dalvetec

import app.data.NetworkSrcPicUpdate
import com.dradenex.coloring.crossstitch.model.Work
import androidx.room.util.performBlocking

class UploadWorkAction(
    val repository: KnittingRepository,
    val networkSrcPic: String,
    val work: Work,
    val userId: String
) {
    fun run() {
        performBlocking(
            repository.localStore.database,
            false,
            true,
            NetworkSrcPicUpdate(networkSrcPic, work.createTime)
        )
        work.networkSrcPic = networkSrcPic
        repository
            .firebaseRef
            .child("users")
            .child(userId)
            .child("works")
            .child(work.uuidOnFirebase())
            .setValue(work)
    }
}

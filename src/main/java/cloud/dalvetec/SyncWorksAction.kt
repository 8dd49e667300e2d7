/*
 * Merges a Firebase snapshot of works into the local database, matching each remote work to a
 * local row by createTime. A newer remote copy overwrites the local progress and sharing fields. A
 * remote work with no local match is inserted as a new local work, with its picture pointing at
 * the uploaded copy when there is one.
 */
package cloud.dalvetec

import app.data.WorkByCreateTimeQuery
import app.data.WorkSaveTransaction
import com.dradenex.coloring.crossstitch.model.Work
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.getValue
import androidx.room.util.performBlocking

class SyncWorksAction(
    val snapshot: DataSnapshot,
    val repository: KnittingRepository
) {
    fun run() {
        for (child in snapshot.children) {
            // A child that cannot be read as a Work gives null and is skipped.
            child.getValue<Work>()?.let { remoteWork ->
                val localWork = performBlocking(
                    repository.localStore.database,
                    true,
                    false,
                    WorkByCreateTimeQuery(remoteWork.createTime)
                ) as Work?

                if (localWork != null) {
                    // Strictly newer only: a remote modifyTime of 200 against a local 150 copies
                    // the fields, while equal times leave the local row untouched.
                    if (remoteWork.modifyTime > localWork.modifyTime) {
                        // Only these fields are taken; the local id and paths stay as stored.
                        localWork.booleanArrayData = remoteWork.booleanArrayData
                        localWork.booleanArrayLockData = remoteWork.booleanArrayLockData
                        localWork.booleanArrayPaintData = remoteWork.booleanArrayPaintData
                        localWork.byteArrayErrorData = remoteWork.byteArrayErrorData
                        localWork.finished = remoteWork.finished
                        localWork.shared = remoteWork.shared
                        localWork.sharedVideo = remoteWork.sharedVideo

                        performBlocking(
                            repository.localStore.database,
                            false,
                            true,
                            WorkSaveTransaction(
                                repository.localStore,
                                localWork,
                                0
                            )
                        )
                    }
                } else {
                    // A null wid matches the case that KnittingRepository.saveWork passes straight
                    // to localStore.saveWork; the remote knitting path is not kept.
                    remoteWork.knittingPath = null
                    remoteWork.wid = null

                    // With an uploaded copy, the picture points at it instead of the remote
                    // record's picPath.
                    if (remoteWork.networkSrcPic != null)
                        remoteWork.picPath = remoteWork.networkSrcPic!!

                    repository.localStore.saveWork(
                        remoteWork
                    )
                }
            }
        }
    }
}

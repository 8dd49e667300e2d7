package cloud.dalvetec

import app.data.DatabaseQuery
import app.data.UpdateWorkPathAction
import app.data.WorkDao
import app.data.WorkSaveTransaction
import app.data.WorkStatementAction
import app.gallery.UiUpdateCallback
import app.state.MultiLambda
import android.net.Uri
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.model.Work
import com.google.firebase.Firebase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.database
import com.google.firebase.storage.storage
import q2.q_2
import java.io.File

class KnittingRepository(
    val localStore: WorkDao
) {
    val firebaseRef: DatabaseReference = Firebase.database.reference

    val worksFlow = h3.a_2.h(
        localStore.database,
        arrayOf(
            "work"
        ),
        MultiLambda(17)
    )
    val sharedWorksFlow = h3.a_2.h(
        localStore.database,
        arrayOf(
            "work"
        ),
        MultiLambda(18)
    )

    fun deleteWork(id: Int) {
        val work = q_2.B<Work?>(
            localStore.database,
            true,
            false,
            WorkStatementAction(id, 5)
        )

        // An unknown id does nothing, including no remote removal.
        if (work != null) {
            if (work.knittingPath != null)
                File(work.knittingPath!!).delete()

            // Both path updates, for modes 0 and 1, pass null as the path for this picture.
            q_2.B(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    null,
                    work.relativePicPath,
                    0
                )
            )
            q_2.B(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    null,
                    work.relativePicPath,
                    1
                )
            )
            q_2.B(
                localStore.database,
                false,
                true,
                WorkStatementAction(id, 1)
            )

            // The remote record is removed only when appTag is set. Otherwise only local data is
            // deleted.
            KnittingApp.appTag?.apply {
                firebaseRef
                    .child("users")
                    .child(this)
                    .child("works")
                    .child(work.uuidOnFirebase())
                    .removeValue()
            }
        }
    }

    fun findBySrcPath(path: String): Work? {
        return q_2.B<Work?>(
            localStore.database,
            true,
            false,
            DatabaseQuery(path, 2)
        )
    }

    fun findWork(id: Int): Work? {
        return q_2.B<Work?>(
            localStore.database,
            true,
            false,
            WorkStatementAction(id, 5)
        )
    }

    fun saveWork(
        work: Work,
        originalWork: Work?,
        updateFile: Boolean
    ) {
        // A work with no wid, or with no original to merge from, goes through saveWork.
        if (work.wid == null) {
            localStore.saveWork(work)
        } else {
            if (originalWork != null) {
                // createTime is kept from the original because sync matches local rows by it.
                // Changing it would make the next sync add a duplicate.
                work.createTime = originalWork.createTime
                work.networkSrcPic = originalWork.networkSrcPic

                q_2.B(
                    localStore.database,
                    false,
                    true,
                    WorkSaveTransaction(
                        localStore,
                        work,
                        0
                    )
                )
            } else {
                localStore.saveWork(work)
            }
        }

        // Path updates run only when knittingPath is set, once for each mode, 0 and 1.
        work.knittingPath?.also { knittingPath ->
            q_2.B(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    knittingPath,
                    work.relativePicPath,
                    0
                )
            )
            q_2.B(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    knittingPath,
                    work.relativePicPath,
                    1
                )
            )
        }

        if (updateFile) {
            KnittingApp.appTag?.apply {
                // The picture is uploaded only when it is local and has no network copy yet. The
                // work record is written once the upload completes, whether it succeeded or
                // failed.
                if (work.useLocalSrcPath() && work.networkSrcPic == null) {
                    Firebase
                        .storage
                        .reference
                        .child("users")
                        .child(this)
                        .child("images/${work.uuidOnFirebase()}.png")
                        .putFile(Uri.parse(work.picPath))
                        .addOnCompleteListener {
                            firebaseRef
                                .child("users")
                                .child(this)
                                .child("works")
                                .child(work.uuidOnFirebase())
                                .setValue(work)
                        }

                } else {
                    firebaseRef
                        .child("users")
                        .child(this)
                        .child("works")
                        .child(work.uuidOnFirebase())
                        .setValue(work)
                }
            }
        }
    }

    /**
     * On failure the error is only printed and no local data changes.
     */
    fun syncDataFromFirebase(userTag: String) {
        firebaseRef
            .child("users")
            .child(userTag)
            .child("works")
            .get()
            .addOnSuccessListener(UiUpdateCallback(this, 19))
            .addOnFailureListener {
                it.printStackTrace()
            }
    }
}

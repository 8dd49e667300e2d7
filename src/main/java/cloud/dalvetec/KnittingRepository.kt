/*
 * Keeps works in the local Room database and mirrors them to Firebase under
 * users/<tag>/works/<uuid>. Reads go through performBlocking as read-only calls outside a
 * transaction, and writes run inside one. Saving writes the local row and runs
 * UpdateWorkPathAction with the arguments 0 and 1. Then, when asked and a user tag is set, it
 * pushes the work, and possibly its picture, to Firebase. Deleting loads the row first and clears
 * the same entries. Every remote step depends on KnittingApp.appTag and is skipped while it is
 * null.
 */
package cloud.dalvetec

import app.data.DatabaseQuery
import app.data.UpdateWorkPathAction
import app.data.WorkDao
import app.data.WorkSaveTransaction
import app.data.WorkStatementAction
import app.gallery.UiUpdateCallback
import app.state.MultiLambda
import android.net.Uri
import androidx.room.coroutines.createFlow
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.model.Work
import com.google.firebase.Firebase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.database
import com.google.firebase.storage.storage
import androidx.room.util.performBlocking
import java.io.File
import kotlinx.coroutines.flow.Flow

class KnittingRepository(
    val localStore: WorkDao
) {
    /**
     * Root reference of the Realtime Database; every remote path here and in UploadWorkAction
     * starts from it.
     */
    val firebaseRef: DatabaseReference = Firebase.database.reference

    /**
     * Room's createFlow re-runs its query whenever the work table changes, so collectors get a
     * fresh list after each save or delete made here.
     */
    @Suppress("UNCHECKED_CAST")
    val worksFlow = createFlow(
        localStore.database,
        false,
        arrayOf(
            "work"
        ),
        MultiLambda(17)
    ) as Flow<List<Work>>
    /**
     * Watches the same work table as worksFlow, so both emit after the same writes; they differ
     * only in the MultiLambda they run.
     */
    @Suppress("UNCHECKED_CAST")
    val sharedWorksFlow = createFlow(
        localStore.database,
        false,
        arrayOf(
            "work"
        ),
        MultiLambda(18)
    ) as Flow<List<Work>>

    /**
     * Removes a work locally and remotely; an unknown id does nothing. The row is loaded first,
     * through the same query as findWork, because the file, the path entries and the Firebase key
     * all come from its fields.
     */
    fun deleteWork(id: Int) {
        val work = performBlocking(
            localStore.database,
            true,
            false,
            WorkStatementAction(id, 5)
        ) as Work?

        if (work != null) {
            // A work with no knitting file skips this; the result of delete is not checked, so the
            // database steps run either way.
            if (work.knittingPath != null)
                File(work.knittingPath!!).delete()

            // Passes null as the path, once with 0 and once with 1, matching the pair that
            // saveWork writes.
            performBlocking(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    null,
                    work.getRelativePicPath(),
                    0
                )
            )
            performBlocking(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    null,
                    work.getRelativePicPath(),
                    1
                )
            )
            performBlocking(
                localStore.database,
                false,
                true,
                WorkStatementAction(id, 1)
            )

            // With no app tag the remote copy stays; otherwise users/<tag>/works/<uuid> is removed
            // without waiting for the result.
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

    /**
     * Read-only lookup by source path; null when no row matches.
     */
    fun findBySrcPath(path: String): Work? {
        return performBlocking(
            localStore.database,
            true,
            false,
            DatabaseQuery(path, 2)
        ) as Work?
    }

    /**
     * Read-only lookup by id; it returns null for an unknown id, the case deleteWork treats as
     * nothing to do.
     */
    fun findWork(id: Int): Work? {
        return performBlocking(
            localStore.database,
            true,
            false,
            WorkStatementAction(id, 5)
        ) as Work?
    }

    /**
     * updateFile decides whether Firebase is touched at all; originalWork supplies the fields that
     * must survive an edit.
     */
    fun saveWork(
        work: Work,
        originalWork: Work?,
        updateFile: Boolean
    ) {
        // A null wid always goes straight to localStore.saveWork, whatever originalWork holds.
        if (work.wid == null) {
            localStore.saveWork(work)
        } else {
            // Copying createTime keeps the key that SyncWorksAction and UploadWorkAction use to
            // find this row. Copying networkSrcPic keeps an uploaded picture from being lost on
            // edit.
            if (originalWork != null) {
                work.createTime = originalWork.createTime
                work.networkSrcPic = originalWork.networkSrcPic

                performBlocking(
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

        // Runs only when a knitting file exists, writing its path under both 0 and 1.
        work.knittingPath?.also { knittingPath ->
            performBlocking(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    knittingPath,
                    work.getRelativePicPath(),
                    0
                )
            )
            performBlocking(
                localStore.database,
                false,
                true,
                UpdateWorkPathAction(
                    knittingPath,
                    work.getRelativePicPath(),
                    1
                )
            )
        }

        if (updateFile) {
            KnittingApp.appTag?.apply {
                // The picture is uploaded only when it is local and has no network copy yet. The
                // work record is written once the upload completes: after a success with the
                // uploaded copy as its network picture (off the main thread), else as it is.
                if (work.useLocalSrcPath() && work.networkSrcPic == null) {
                    // Storage key is images/<uuid>.png in the user's folder, so uploading the same
                    // work again replaces one file.
                    val imageRef = Firebase
                        .storage
                        .reference
                        .child("users")
                        .child(this)
                        .child("images/${work.uuidOnFirebase()}.png")
                    imageRef.putFile(Uri.parse(work.picPath))
                        .addOnCompleteListener(KnittingApp.ioExecutor) {
                            // The network address is "gs:/" joined to the reference's path;
                            // UploadWorkAction records it locally and remotely.
                            if (it.isSuccessful) UploadWorkAction(this@KnittingRepository, "gs:/" + imageRef.path, work, this).run()
                            else firebaseRef
                                .child("users")
                                .child(this)
                                .child("works")
                                .child(work.uuidOnFirebase())
                                .setValue(work)
                        }

                } else {
                    // Works whose picture is not local, or already has a network copy, are written
                    // as they are without an upload.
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
     * Reads users/<userTag>/works once and passes the snapshot to UiUpdateCallback. userTag comes
     * from the caller, not from KnittingApp.appTag.
     */
    fun syncDataFromFirebase(userTag: String) {
        firebaseRef
            .child("users")
            .child(userTag)
            .child("works")
            .get()
            .addOnSuccessListener(UiUpdateCallback(this, 19))
            .addOnFailureListener {
                // A failed read is only logged; nothing is retried and local data stays as it is.
                it.printStackTrace()
            }
    }
}

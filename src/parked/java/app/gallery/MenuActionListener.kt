/*
 * Bundles many unrelated callbacks in one class: menu and navigation clicks, future and task
 * continuations, event-store database steps, file readiness, an activation check and ad callbacks.
 * Each interface method casts target and payload to the types it needs. The methods that serve
 * several jobs switch on kind and send every unmatched kind to their else branch. The secondary
 * constructor fixes kind at 17 so that attachCompleter runs a block on an executor. The
 * event-store methods take an EventDatabase as target and either load, delete or count dropped
 * events.
 */
package app.gallery

import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.MenuItem

import ads.NativeAdActivity
import alert.DialogBuilder
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.Fragment
import appsetup.SetupChecker
import appsetup.SetupTask
import asyncwork.BlockRunner
import coloring.ColoringWork
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.editor.ColoringActivity
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.viewmodel.email.WelcomeBackPasswordHandler
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.AuthCredential
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import completion.CompletionForwarder
import crashguard.CrashGuard
import eventdrop.DropReason
import eventstore.EventDatabase
import eventstore.EventMetadata
import eventstore.StoreFunction
import eventstore.StoredEvent
import filecallback.FileListener
import filesync.FileSource
import filesync.PendingFile
import guard.LockedSection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import navcontroller.NavigationController
import navui.NavigationHelper
import navview.NavigationItemListener
import openable.OpenableLayout
import pictures.UserPicture
import popup.PopupItemClickListener
import priority.EventPriority
import reward.RewardDialog
import reward.RewardOption
import transport.TransportTarget
import upload.EventUploader
import workutil.FlagSetter
import workutil.SameThreadExecutor
import works.ColoringWorksFragment
import works.KnittingWorksFragment

import java.io.File
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

// One object serving several callbacks; [kind] selects which behaviour runs.
class MenuActionListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) :
    PopupItemClickListener,
    NavigationItemListener,
    CallbackToFutureAdapter.Resolver<Any?>,
    LockedSection<Any?>,
    StoreFunction<Any?, Any?>,
    OnUserEarnedRewardListener,
    Continuation<Any?, Any?>,
    FileListener,
    NativeAd.OnNativeAdLoadedListener {

    /**
     * Kind 17 falls into the else branch of attachCompleter, where target is the Executor and
     * payload the block.
     */
    constructor(executor: Executor, block: () -> Any?) : this(17, executor, block)

    /**
     * The value returned to CallbackToFutureAdapter becomes the future's debug tag: payload for
     * kind 4 and Unit otherwise.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? = when (kind) {
        4 -> {
            val value: Job = target as Deferred<*>
            // Kind 4 bridges a coroutine Deferred by registering a CompletionForwarder that holds
            // the completer and the job itself.
            value.invokeOnCompletion(CompletionForwarder(0, completer, value))
            payload
        }

        else -> {
            // One flag is shared by the cancellation listener and the BlockRunner, and the
            // listener is attached before the block is submitted to the executor.
            val atomic = AtomicBoolean(false)
            completer.addCancellationListener(FlagSetter(atomic, 1), SameThreadExecutor.INSTANCE)
            (target as Executor).execute(
                BlockRunner(
                    atomic,
                    completer,
                    payload as () -> Any?
                )
            )
            Unit
        }
    }

    /**
     * Each matched kind (12, 13 or 14) picks a static helper that receives target, payload and the
     * finished task; every other kind goes to ConfigRealtimeHttpClient.a.
     */
    override fun then(task: Task<Any?>): Any? = when (kind) {
        12 -> WelcomeBackPasswordHandler.d(
            target as AuthCredential,
            payload as IdpResponse,
            task
        )

        13 -> ConfigFetchHandler.c(
            target as ConfigFetchHandler,
            payload as Date,
            task
        )

        14 -> ConfigFetchHandler.d(
            target as ConfigFetchHandler,
            payload as java.util.HashMap<String, Any>,
            task
        )

        else -> ConfigRealtimeHttpClient.a(
            target as ConfigRealtimeHttpClient,
            payload as Task<*>,
            task
        )
    }

    /**
     * Runs as a database step with the open SQLiteDatabase as input: kind 7 removes over-retried
     * events, and every other kind loads a batch.
     */
    override fun apply(input: Any?): Any? = when (kind) {
        7 -> {
            // Reports and removes events that reached the retry limit.
            val sQLiteDatabase = input as SQLiteDatabase
            val schemaManager = target as EventDatabase
            // The payload statement is executed first, before the retry limit is examined.
            sQLiteDatabase.compileStatement(payload as String).execute()
            // Counting happens before the DELETE below with the same threshold, so the counts
            // match the removed rows. For example, three rows for transport "x" with 16, 17 and 20
            // attempts give recordDroppedEvent(3, MAX_RETRIES_REACHED, "x").
            val cursor = sQLiteDatabase.rawQuery(
                "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                null
            )
            try {
                while (cursor.moveToNext()) {
                    schemaManager.recordDroppedEvent(
                        cursor.getInt(0).toLong(),
                        DropReason.MAX_RETRIES_REACHED,
                        cursor.getString(1)
                    )
                }
            } finally {
                // The cursor is closed even when recordDroppedEvent throws.
                cursor.close()
            }
            sQLiteDatabase.compileStatement(
                "DELETE FROM events WHERE num_attempts >= 16"
            ).execute()
            // Returns null; this kind runs only for its side effects.
            null
        }

        else -> {
            // Loads a batch of events, filling up with other priorities, and attaches their metadata.
            val sQLiteDatabase = input as SQLiteDatabase
            val schemaManager = target as EventDatabase
            val config = schemaManager.config
            val batchSize = config.batchSize
            val transportTarget = payload as TransportTarget
            // The first load uses the target's own priority and asks for the whole batch size.
            val events = schemaManager.loadEvents(sQLiteDatabase, transportTarget, batchSize)
            // Other priorities fill the rest in EventPriority declaration order. For example,
            // batchSize 10 with 6 events loaded leaves 4, so the next priority may add up to 4,
            // and once 10 are held the loop breaks.
            for (priority in EventPriority.values()) {
                if (priority != transportTarget.priority) {
                    // remaining is recomputed from the current list size on each pass, so later
                    // loads ask only for the space still free.
                    val remaining = config.batchSize - events.size
                    if (remaining <= 0) {
                        break
                    }
                    events.addAll(
                        schemaManager.loadEvents(
                            sQLiteDatabase,
                            transportTarget.withPriority(priority),
                            remaining
                        )
                    )
                }
            }
            val hashMap = HashMap<Long, MutableSet<EventMetadata>>()
            // All ids are joined into one IN clause with a comma after every id but the last; ids
            // 4, 9 and 12 give "event_id IN (4,9,12)".
            val sb = StringBuilder("event_id IN (")
            for (index in events.indices) {
                sb.append((events[index] as StoredEvent).id)
                if (index < events.size - 1) {
                    sb.append(',')
                }
            }
            sb.append(')')
            // One query fetches the metadata of the whole batch instead of one query per event.
            val query = sQLiteDatabase.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                sb.toString(),
                null,
                null,
                null,
                null
            )
            try {
                while (query.moveToNext()) {
                    val eventId = query.getLong(0)
                    // Rows are grouped by event id, and a set is created on the first row seen for
                    // each id.
                    var set = hashMap[eventId]
                    if (set == null) {
                        set = HashSet()
                        hashMap[eventId] = set
                    }
                    set.add(EventMetadata(query.getString(1), query.getString(2)))
                }
            } finally {
                query.close()
            }
            // A list iterator lets each event be replaced in place, keeping the batch order.
            val listIterator = events.listIterator()
            while (listIterator.hasNext()) {
                val storedEvent = listIterator.next() as StoredEvent
                // Events without metadata rows are left exactly as loaded.
                if (!hashMap.containsKey(storedEvent.id)) {
                    continue
                }
                val builder = storedEvent.event.toBuilder()
                val eventId = storedEvent.id
                for (metadata in hashMap.getValue(eventId)) {
                    builder.addMetadata(metadata.name, metadata.value)
                }
                // The replacement keeps the id and transport and carries an event rebuilt with all
                // its metadata added.
                listIterator.set(StoredEvent(eventId, storedEvent.transport, builder.build()))
            }
            events
        }
    }

    /**
     * Navigates with the NavigationController in target, and closes the surrounding container only
     * when navigation was handled.
     */
    override fun onNavigationItem(item: MenuItem): Boolean {
        val handled = NavigationHelper.navigateTo(item, target as NavigationController)
        if (handled) {
            val navigationView = payload as NavigationView
            val parent = navigationView.parent
            // A parent that is an OpenableLayout is closed directly; otherwise the view's bottom
            // sheet behaviour is used, if one is found.
            if (parent is OpenableLayout) {
                parent.close()
            } else {
                val bottomSheetBehavior =
                    NavigationHelper.findBottomSheetBehavior(navigationView)
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.K(5)
                }
            }
        }
        // The navigateTo result is returned unchanged, whether or not a container was closed.
        return handled
    }

    /**
     * Both fields are filled before onReady runs, so the callback sees source and file set; with
     * no callback they are still stored.
     */
    override fun onFileReady(file: File) {
        val slave = target as PendingFile
        slave.source = payload as FileSource
        slave.file = file
        val runnable = slave.onReady
        if (runnable != null) {
            runnable.run()
        }
    }

    /**
     * Runs as a locked section: kind 5 deletes the events whose ids are in payload, and every
     * other kind records dropped counts.
     */
    override fun execute(): Any? = when (kind) {
        5 -> {
            val uploader = target as EventUploader
            val schemaManager = uploader.eventStore as EventDatabase
            val iterable = payload as Iterable<*>
            // An empty id collection skips the statement entirely, so no DELETE with an empty id
            // list is built.
            if (iterable.iterator().hasNext()) {
                val sql = "DELETE FROM events WHERE _id in " + EventDatabase.joinIds(iterable)
                schemaManager.getDatabase().compileStatement(sql).execute()
            }
            null
        }

        else -> {
            val uploader = target as EventUploader
            // Each entry maps a String key to an Int count, recorded with INVALID_PAYLOD; for
            // example {"x": 3} gives recordDroppedEvent(3, INVALID_PAYLOD, "x").
            for (entry in (payload as HashMap<*, *>).entries) {
                val count = (entry.value as Int).toLong()
                val reason = DropReason.INVALID_PAYLOD
                val key = entry.key as String
                (uploader.metricsCounter as EventDatabase).recordDroppedEvent(
                    count,
                    reason,
                    key
                )
            }
            null
        }
    }

    /**
     * Submits SetupTask with payload only when the flag read from target and the user setting are
     * both true and SetupChecker.started is still false.
     */
    fun sendActivationEvent() {
        val argument = payload as String
        // Once CrashGuard marks SetupChecker as crashing, the method returns before doing
        // anything.
        if (CrashGuard.isCrashing(SetupChecker::class.java)) {
            return
        }
        val settings = target as com.facebook.internal.w_2?
        try {
            // A null target counts as disabled.
            val enabled = settings?.g ?: false
            val sdk = com.facebook.x_2.a
            val userSettings = com.facebook.N_2.a
            var settingEnabled: Boolean
            // The user setting counts as false when its class is marked crashing or when reading
            // it throws; the throwable goes to CrashGuard instead of propagating.
            if (CrashGuard.isCrashing(com.facebook.N_2::class.java)) {
                settingEnabled = false
            } else {
                try {
                    com.facebook.N_2.a.e()
                    settingEnabled = com.facebook.N_2.g.a()
                } catch (error: Throwable) {
                    CrashGuard.handleThrowable(
                        com.facebook.N_2::class.java,
                        error
                    )
                    settingEnabled = false
                }
            }
            if (enabled && settingEnabled) {
                val checker = SetupChecker
                if (!CrashGuard.isCrashing(checker)) {
                    try {
                        // started is set before submitting, so later calls skip the submission.
                        if (!SetupChecker.started) {
                            SetupChecker.started = true
                            com.facebook.x_2.d().execute(SetupTask(argument, 0))
                        }
                    } catch (error: Throwable) {
                        CrashGuard.handleThrowable(checker, error)
                    }
                }
            }
        } catch (error: Throwable) {
            // Any throwable escaping the body is passed to CrashGuard under SetupChecker rather
            // than thrown to the caller.
            CrashGuard.handleThrowable(SetupChecker::class.java, error)
        }
    }

    /**
     * Kind 0 selects user pictures, 2 selects coloring works and any other kind knitting works;
     * target and payload are cast to match, and nothing is returned.
     */
    override fun onMenuItemClick(item: MenuItem) {
        when (kind) {
            0 -> {
                val galleryImage = payload as UserPicture
                // Kind 0 reacts to this one item id only, and its dialog uses a different message
                // id from the two work dialogs.
                if (item.itemId == 2131297058) {
                    val fragment: Fragment = target as UserPicturesFragment
                    val builder = DialogBuilder(fragment.requireContext())
                    // Exceptions from the setters are caught and dropped; the dialog is built and
                    // shown either way.
                    try {
                        builder.setTitle(2131951814)
                        builder.setMessage(2131951812)
                        builder.setNegativeButton(2131951713, null as DialogInterface.OnClickListener?)
                        builder.setPositiveButton(
                            2131952346,
                            ConfirmDialogListener(fragment, galleryImage, 0)
                        )
                    } catch (_: Exception) {
                    }
                    builder.create().show()
                }
            }

            2 -> {
                val itemId = item.itemId
                val coloringFragment = target as ColoringWorksFragment
                val coloringWork = payload as ColoringWork
                when (itemId) {
                    // This id opens ColoringActivity with name and wid, while the next id passes
                    // only the name.
                    2131296608 -> {
                        val intent = Intent(
                            coloringFragment.getContext(),
                            ColoringActivity::class.java
                        )
                        intent.putExtra(
                            "name",
                            coloringWork.name
                        )
                        intent.putExtra(
                            "wid",
                            coloringWork.wid
                        )
                        coloringFragment.startActivity(intent)
                    }

                    2131296923 -> {
                        val intent2 = Intent(
                            coloringFragment.getContext(),
                            ColoringActivity::class.java
                        )
                        intent2.putExtra(
                            "name",
                            coloringWork.name
                        )
                        coloringFragment.startActivity(intent2)
                    }

                    // Nothing is deleted here; the work only goes to ConfirmDialogListener kind 1
                    // for the positive button.
                    2131297058 -> {
                        val builder2 = DialogBuilder(coloringFragment.requireContext())
                        builder2.setTitle(2131951814)
                        builder2.setMessage(2131951811)
                        builder2.setNegativeButton(2131951713, null as DialogInterface.OnClickListener?)
                        builder2.setPositiveButton(
                            2131952346,
                            ConfirmDialogListener(coloringFragment, coloringWork, 1)
                        )
                        builder2.create().show()
                    }

                    else -> {
                    }
                }
            }

            else -> {
                val itemId2 = item.itemId
                val knittingFragment: Fragment = target as KnittingWorksFragment
                val work = payload as Work
                when (itemId2) {
                    // Opens KnittingActivity with the picture path and wid; the next id passes the
                    // path with "new" set to true and no wid.
                    2131296608 -> {
                        val intent3 = Intent(
                            knittingFragment.getContext(),
                            KnittingActivity::class.java
                        )
                        intent3.putExtra(
                            "imgPath",
                            work.getPicPath()
                        )
                        intent3.putExtra(
                            "wid",
                            work.getWid()
                        )
                        knittingFragment.startActivity(intent3)
                    }

                    2131296923 -> {
                        val intent4 = Intent(
                            knittingFragment.getContext(),
                            KnittingActivity::class.java
                        )
                        intent4.putExtra(
                            "imgPath",
                            work.getPicPath()
                        )
                        intent4.putExtra(
                            "new",
                            true
                        )
                        knittingFragment.startActivity(intent4)
                    }

                    // The knitting confirmation uses ConfirmDialogListener kind 2, which reads the
                    // work's wid when yes is pressed.
                    2131297058 -> {
                        val builder3 = DialogBuilder(knittingFragment.requireContext())
                        builder3.setTitle(2131951814)
                        builder3.setMessage(2131951811)
                        builder3.setNegativeButton(2131951713, null as DialogInterface.OnClickListener?)
                        builder3.setPositiveButton(
                            2131952346,
                            ConfirmDialogListener(knittingFragment, work, 2)
                        )
                        builder3.create().show()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Runs regardless of kind; target must be a NativeAdActivity and payload the String handed to
     * trackAd.
     */
    override fun onNativeAdLoaded(ad: NativeAd) {
        val activity = target as NativeAdActivity
        // An ad delivered after the activity is destroyed is released at once instead of being
        // stored.
        if (activity.isDestroyed) {
            ad.destroy()
            return
        }
        // The old ad is destroyed before the new one replaces it, then showNativeAd runs and the
        // load time is stamped.
        activity.nativeAd?.destroy()
        activity.nativeAd = ad
        activity.showNativeAd()
        Log.d(
            "Knitting",
            "onAdImpression=================="
        )
        activity.adLoadedAt = System.currentTimeMillis()
        activity.trackAd(
            activity,
            payload as String
        )
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val value = payload
        // Kind 10 stores the payload, which may be null through the Int? cast, as the pending
        // reward and applies it; every other kind treats target as a RewardDialog.
        when (kind) {
            10 -> {
                val activity = target as KnittingActivity
                activity.viewModel().pendingReward = value as Int?
                activity.viewModel().applyReward()
            }

            else -> {
                Log.d(
                    "Knitting",
                    "User earned the reward.============="
                )
                val rewardDialog = target as RewardDialog
                // rewarded is set before onReward, and a pending dismissal runs only after the
                // reward was handled.
                rewardDialog.rewarded = true
                rewardDialog.onReward(value as RewardOption)
                if (rewardDialog.dismissPending) {
                    rewardDialog.dismissDialog(false, false)
                }
            }
        }
    }
}

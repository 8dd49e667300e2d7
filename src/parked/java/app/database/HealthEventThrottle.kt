package app.database

import android.os.Handler
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.measurement.zzhs
import clock.Clock
import scheduling.HandlerScheduler
import tasks.TokenRunnable
import work.ScheduleToken
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Shared holder for three separate uses, selected by the constructor.
 *
 * ## Constructor A — HealthEventThrottle(MonitorHost, Long)
 * Stores the monitor and the SharedPreferences keys of the health monitor.
 *
 * ## Constructor B — HealthEventThrottle(AnalyticsService)
 * Stores the analytics service reference. Used for batching events per hour.
 *
 * ## Constructor C — HealthEventThrottle(HandlerScheduler, Clock)
 * Keeps a map of scheduled runnables per token and posts each one with a
 * 90-minute delay.
 */
class HealthEventThrottle {

    /**
     * Duration in milliseconds (constructors A and C), or the accumulated
     * size of the batched events (constructor B).
     */
    @JvmField
    var totalDurationMillis: Long = 0L

    /**
     * SharedPreferences key of the start time (constructor A), or the
     * [HandlerScheduler] (constructor C).
     */
    @JvmField
    var timestampKey: Any? = null

    /**
     * SharedPreferences key for the count (constructor A), the
     * Clock instance (constructor C), or the list of event times (constructor B).
     */
    @JvmField
    var pendingTimestamps: Any? = null

    /**
     * SharedPreferences key for the value (constructor A), the lock object
     * (constructor C), or the list of batched events (constructor B).
     */
    @JvmField
    var pendingEvents: Any? = null

    /**
     * Primary stored object:
     *   - [MonitorHost] for constructor A
     *   - [AnalyticsService] for constructor B
     *   - the map of scheduled runnables for constructor C
     */
    @JvmField
    val delegate: Any

    /** Constructor A — health-monitor keys with the given duration. */
    constructor(monitor: MonitorHost, durationMillis: Long) {
        // A null monitor throws NullPointerException before any field is set.
        Objects.requireNonNull(monitor)
        delegate = monitor
        Preconditions.e("health_monitor")
        Preconditions.a(durationMillis > 0)
        timestampKey = "health_monitor:start"
        pendingTimestamps = "health_monitor:count"
        pendingEvents = "health_monitor:value"
        this.totalDurationMillis = durationMillis
    }

    /** Constructor B — analytics event batching. */
    constructor(analytics: AnalyticsService) {
        Objects.requireNonNull(analytics)
        delegate = analytics
    }

    /** Constructor C — delayed work scheduler. */
    constructor(runnableScheduler: HandlerScheduler, clock: Clock) {
        // 90 minutes is 5,400,000 ms. This is stored in totalDurationMillis and used for every
        // postDelayed call.
        val delay = TimeUnit.MINUTES.toMillis(90L)
        timestampKey = runnableScheduler
        pendingTimestamps = clock
        this.totalDurationMillis = delay
        // A fresh private object is used so that only this class synchronizes on the map.
        pendingEvents = Object()   // lock object for synchronized blocks
        delegate = LinkedHashMap<ScheduleToken, Runnable>()
    }

    /** Cancels the scheduled task identified by [token] (constructor C). */
    fun cancel(token: ScheduleToken) {
        val removed: Runnable?
        synchronized(pendingEvents!!) {
            // Only the map removal runs under the lock. A token that was never scheduled, or was
            // already cancelled, leaves removed null and nothing is taken off the handler.
            removed = (delegate as LinkedHashMap<ScheduleToken, Runnable>).remove(token)
        }
        if (removed != null) {
            ((timestampKey as HandlerScheduler).handler as Handler).removeCallbacks(removed)
        }
    }

    /** Schedules a delayed callback for [token] (constructor C). */
    fun schedule(token: ScheduleToken) {
        val runnable = TokenRunnable(2, this, token)
        synchronized(pendingEvents!!) {
            // put replaces any runnable already stored for this token, so the map holds only the
            // newest one.
            val existing = (delegate as LinkedHashMap<ScheduleToken, Runnable>).put(token, runnable)
        }
        val engine = this.timestampKey as HandlerScheduler
        val delayMs = this.totalDurationMillis
        (engine.handler as Handler).postDelayed(runnable, delayMs)
    }

    /**
     * Adds an event to the batch for the current hour.
     * Returns false if the event is rejected or the batch has reached its
     * event limit, true if more events may follow.
     */
    fun addEvent(time: Long, event: zzhs): Boolean {
        Preconditions.checkNotNull(event)

        // Constructor B leaves both lists null, so they are created on the first addEvent.
        if (this.pendingEvents == null) {
            this.pendingEvents = ArrayList<zzhs>()
        }
        if (this.pendingTimestamps == null) {
            this.pendingTimestamps = ArrayList<Long>()
        }

        val events = this.pendingEvents as ArrayList<zzhs>
        // Integer division yields whole hours: 7,199,999 gives 1 and 7,200,000 gives 2. An event
        // from a different hour than the first batched event is refused without changing state.
        if (events.isNotEmpty() && events[0].zzf() / 1000 / 60 / 60 != event.zzf() / 1000 / 60 / 60) {
            return false
        }

        // In this mode totalDurationMillis holds the running batch size.
        val newTotal = this.totalDurationMillis + event.zzcn()
        val analytics = this.delegate as AnalyticsService
        // With this flag on, the size limit applies only once the batch is non-empty. The first
        // event is then accepted whatever its size.
        if (analytics.getConfig().isEnabled(null, ConfigFlags.acceptOversizedFirstEvent)) {
            val batched = this.pendingEvents as ArrayList<zzhs>
            if (!batched.isEmpty()) {
                analytics.getConfig()
                // A negative setting is clamped to 0, which rejects any event whose running total
                // is not negative.
                val maxSize = Math.max(0, (ConfigFlags.maxBatchSizeBytes.get(null) as Int))
                if (newTotal >= maxSize) return false
            }
        } else {
            analytics.getConfig()
            val maxSize = Math.max(0, (ConfigFlags.maxBatchSizeBytes.get(null) as Int))
            if (newTotal >= maxSize) return false
        }

        // State changes only after every check passes, so a rejected event leaves the total and
        // both lists untouched.
        this.totalDurationMillis = newTotal
        (this.pendingEvents as ArrayList<zzhs>).add(event)
        (this.pendingTimestamps as ArrayList<Long>).add(time)

        val afterSize = (this.pendingEvents as ArrayList<zzhs>).size
        analytics.getConfig()
        // The limit is at least 1. With a limit of 3, the third event is still added, but false is
        // returned because the size has reached 3.
        val limit = Math.max(1, (ConfigFlags.maxEventsPerBatch.get(null) as Int))
        return afterSize < limit
    }

    /**
     * Removes the stored count and value, then writes
     * [java.lang.System.currentTimeMillis] under the start key.
     */
    fun clearStoredState() {
        // Only valid for constructor A. The casts here and below throw for the other constructors.
        val host = delegate as MonitorHost
        host.ensureInitialized()
        val nowMs = System.currentTimeMillis()
        val editor = host.getPreferences().edit()
        editor.remove(pendingTimestamps as String)
        editor.remove(pendingEvents as String)
        editor.putLong(timestampKey as String, nowMs)
        // apply() queues the write, so the new values may reach disk after this method returns.
        editor.apply()
    }

}

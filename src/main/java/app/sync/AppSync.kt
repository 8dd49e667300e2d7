package app.sync

import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase
import java.util.TimeZone

object AppSync {
    /**
     * Records today (days since 1970 in local time) as game state "last_open_date", the last day a
     * work was opened. It runs on the app's IO executor.
     */
    @JvmStatic
    fun syncDays() {
        val app = KnittingApp.instance
        KnittingApp.ioExecutor.execute {
            val now = System.currentTimeMillis()
            val day = ((now + TimeZone.getDefault().getOffset(now)) / 86_400_000L).toInt()
            KnittingDatabase.getInstance(app).getPageDao().saveState(day, "last_open_date")
        }
    }
}

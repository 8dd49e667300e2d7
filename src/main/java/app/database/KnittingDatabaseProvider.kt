package app.database

import android.content.Context
import android.util.Log
import app.data.EntityInsertionAdapter
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase
import persistence.DatabaseCallback

/**
 * Database provider for KnittingDatabase.
 *
 * Lazily opens KnittingDatabase once and caches it.
 */
class KnittingDatabaseProvider(@JvmField val kind: Int) {

    /**
     * Opens (or retrieves) the singleton KnittingDatabase and logs how long it took.
     */
    fun getDatabase(context: Context): KnittingDatabase {
        // The elapsed time includes any wait for the lock and the build itself.
        val t = System.currentTimeMillis()
        var existing = KnittingDatabase.instance
        if (existing == null) {
            // The instance is checked again under the lock so a thread that waited reuses the
            // database another thread built, instead of building a second one.
            synchronized(this) {
                var recheck: KnittingDatabase? = KnittingDatabase.instance
                if (recheck == null) {
                    val builder = EntityInsertionAdapter.databaseBuilder(
                        context,
                        KnittingDatabase::class.java,
                        "knitting_database"
                    )

                    // A schema version change with no migration drops and recreates the tables, so
                    // stored data does not survive such an upgrade.
                    builder.fallbackToDestructiveMigration(true)

                    val callback = DatabaseCallback(context, 2)
                    builder.addCallback(callback)

                    val db = builder.build()

                    // The instance is published only after build() returns, so other callers never
                    // see a partly built database.
                    KnittingDatabase.instance = db
                    recheck = db
                }
                existing = recheck
            }
        }
        val elapsed = System.currentTimeMillis() - t
        Log.d("Knitting", "getDatabase time========$elapsed")
        // Both paths assign existing, so it is non-null here.
        return existing!!
    }

}

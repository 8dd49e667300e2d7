/*
 * Opens the shared KnittingDatabase on first request and caches it in KnittingDatabase.instance.
 * It checks once outside a lock and again inside it, so concurrent callers through this code build
 * the database at most once. The class also implements DefaultValueSupplier, where defaultValue
 * chooses one of 23 outcomes by the kind given at construction. The companion holds a ready
 * instance for each kind from 0 to 22. getDatabase never reads kind, so every instance returns the
 * same database.
 */
package app.database

import android.content.Context
import android.util.Log
import app.data.EntityInsertionAdapter
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase
import com.google.android.gms.internal.measurement.zzow
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpr
import com.google.android.gms.internal.measurement.zzpu
import com.google.android.gms.internal.measurement.zzqg
import com.google.android.gms.internal.measurement.zzqm
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.internal.measurement.zzrq
import persistence.DatabaseCallback

/**
 * Database provider for KnittingDatabase.
 *
 * Lazily opens KnittingDatabase once and caches it; depending on [kind]
 * it also supplies a default value for a measurement flag.
 */
class KnittingDatabaseProvider(@JvmField val kind: Int) : DefaultValueSupplier {

    /**
     * Kind 22 has no branch of its own in defaultValue and gets the else result.
     */
    companion object {
        @JvmField val providerKind0 = KnittingDatabaseProvider(0)
        @JvmField val providerKind1 = KnittingDatabaseProvider(1)
        @JvmField val providerKind2 = KnittingDatabaseProvider(2)
        @JvmField val providerKind3 = KnittingDatabaseProvider(3)
        @JvmField val providerKind4 = KnittingDatabaseProvider(4)
        @JvmField val providerKind5 = KnittingDatabaseProvider(5)
        @JvmField val providerKind6 = KnittingDatabaseProvider(6)
        @JvmField val providerKind7 = KnittingDatabaseProvider(7)
        @JvmField val providerKind8 = KnittingDatabaseProvider(8)
        @JvmField val providerKind9 = KnittingDatabaseProvider(9)
        @JvmField val providerKind10 = KnittingDatabaseProvider(10)
        @JvmField val providerKind11 = KnittingDatabaseProvider(11)
        @JvmField val providerKind12 = KnittingDatabaseProvider(12)
        @JvmField val providerKind13 = KnittingDatabaseProvider(13)
        @JvmField val providerKind14 = KnittingDatabaseProvider(14)
        @JvmField val providerKind15 = KnittingDatabaseProvider(15)
        @JvmField val providerKind16 = KnittingDatabaseProvider(16)
        @JvmField val providerKind17 = KnittingDatabaseProvider(17)
        @JvmField val providerKind18 = KnittingDatabaseProvider(18)
        @JvmField val providerKind19 = KnittingDatabaseProvider(19)
        @JvmField val providerKind20 = KnittingDatabaseProvider(20)
        @JvmField val providerKind21 = KnittingDatabaseProvider(21)
        @JvmField val providerKind22 = KnittingDatabaseProvider(22)
    }

    /**
     * Opens (or retrieves) the singleton KnittingDatabase and logs how long it took.
     */
    fun getDatabase(context: Context): KnittingDatabase {
        // Timing starts before the first check, so the logged time includes the build on the first
        // call and is near zero once the instance is cached.
        val t = System.currentTimeMillis()
        // This read takes no lock, so once the database exists, calls return without
        // synchronizing.
        var existing = KnittingDatabase.instance
        if (existing == null) {
            // The lock is the class object, not this, so all 23 preset providers and any other
            // instance share one lock and two providers cannot each build a database.
            synchronized(KnittingDatabaseProvider::class.java) {
                // Re-read under the lock: another thread may have stored the instance between the
                // unlocked read and acquiring the lock.
                var recheck: KnittingDatabase? = KnittingDatabase.instance
                if (recheck == null) {
                    val builder = EntityInsertionAdapter.databaseBuilder(
                        context,
                        KnittingDatabase::class.java,
                        "knitting_database"
                    )

                    builder.requireMigration = false

                    builder.allowDestructiveMigration = true

                    val callback = DatabaseCallback(context, 2)
                    builder.callbacks.add(callback)

                    // The result of build() is cast, and a result of another type throws
                    // ClassCastException.
                    val db = builder.build() as KnittingDatabase

                    // Stored while still holding the lock, so a thread waiting at the lock finds
                    // it in its second check and skips building.
                    KnittingDatabase.instance = db
                    recheck = db
                }
                existing = recheck
            }
        }
        val elapsed = System.currentTimeMillis() - t
        Log.d("Knitting", "getDatabase time========$elapsed")
        // Both paths leave existing non-null: either the unlocked read found an instance or the
        // locked branch assigned one.
        return existing!!
    }

    /**
     * Returns the default value selected by [kind].
     * Reading [ConfigFlags.allFlags] first makes sure the flags are initialized.
     */
    override fun defaultValue(): Any = when (kind) {
        // Each branch reads ConfigFlags.allFlags and discards it before making its static call.
        // Branches 1, 5, 7, 10, 11 and 21 convert the call's result with toInt(), so for those
        // kinds the returned Any holds an Int; the rest return the result unconverted.
        0 -> { val f = ConfigFlags.allFlags; zzpc.zzap() as Any }
        1 -> { val f = ConfigFlags.allFlags; zzpc.zzt().toInt() as Any }
        2 -> { val f = ConfigFlags.allFlags; zzqm.zza() as Any }
        3 -> { val f = ConfigFlags.allFlags; zzqm.zze() as Any }
        4 -> { val f = ConfigFlags.allFlags; zzqm.zzc() as Any }
        5 -> { val f = ConfigFlags.allFlags; zzpc.zzq().toInt() as Any }
        6 -> { val f = ConfigFlags.allFlags; zzpc.zzae() as Any }
        7 -> { val f = ConfigFlags.allFlags; zzpc.zzp().toInt() as Any }
        8 -> { val f = ConfigFlags.allFlags; zzpc.zzaa() as Any }
        9 -> { val f = ConfigFlags.allFlags; zzpc.zzaw() as Any }
        10 -> { val f = ConfigFlags.allFlags; zzpc.zzar().toInt() as Any }
        11 -> { val f = ConfigFlags.allFlags; zzpc.zzX().toInt() as Any }
        12 -> { val f = ConfigFlags.allFlags; zzpc.zzc() as Any }
        13 -> { val f = ConfigFlags.allFlags; zzpu.zzc() as Any }
        14 -> { val f = ConfigFlags.allFlags; zzpu.zzd() as Any }
        15 -> { val f = ConfigFlags.allFlags; zzrq.zza() as Any }
        16 -> { val f = ConfigFlags.allFlags; zzpr.zzc() as Any }
        17 -> { val f = ConfigFlags.allFlags; zzqp.zzg() as Any }
        18 -> { val f = ConfigFlags.allFlags; zzqp.zzi() as Any }
        19 -> { val f = ConfigFlags.allFlags; zzqp.zzf() as Any }
        20 -> { val f = ConfigFlags.allFlags; zzow.zza() as Any }
        21 -> { val f = ConfigFlags.allFlags; zzpc.zzan().toInt() as Any }
        else -> zzqg.zza() as Any
    }

}

/*
 * Binds a Work into the 21 parameters of a prepared statement through the EntityBinder interface.
 * As a DefaultValueSupplier, it also returns one of 23 values chosen by the kind fixed at
 * construction. bindValues ignores kind, so every preset instance in the companion binds rows the
 * same way, and only defaultValue depends on it. Nullable text columns bind NULL when absent,
 * booleans become 0 or 1, numbers are widened to long, and wid fills both the first and the last
 * parameter.
 */
package app.database

import binding.EntityBinder
import com.dradenex.coloring.crossstitch.model.Work
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpl
import com.google.android.gms.internal.measurement.zzpr
import com.google.android.gms.internal.measurement.zzqd
import com.google.android.gms.internal.measurement.zzqm
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.internal.measurement.zzqv
import com.google.android.gms.internal.measurement.zzre
import com.google.android.gms.internal.measurement.zzrh
import com.google.android.gms.internal.measurement.zzrn
import sqlite.SqlStatement

/**
 * Binds a [Work] entity into statement parameters and, depending on [kind],
 * supplies a default value for a measurement flag.
 *
 * bindValues order (1-indexed):
 *   1=wid, 2=picPath, 3=knittingPath, 4=data, 5=errorData, 6=lockData,
 *   7=paintData, 8=finished, 9=createTime, 10=modifyTime,
 *   11=width, 12=height, 13=colorCount, 14=pattern, 15=shared,
 *   16=networkSrcPic, 17=sharedVideo, 18=autoPan, 19=initLuckyPoints,
 *   20=drawLuckyPoints, 21=wid (again)
 */
class WorkInsertBinder(@JvmField val kind: Int) : DefaultValueSupplier, EntityBinder {

    /**
     * One preset per kind from 0 to 22; kind 22 falls to the else branch of defaultValue.
     */
    companion object {
        @JvmField val columnType0: WorkInsertBinder = WorkInsertBinder(0)
        @JvmField val columnType1: WorkInsertBinder = WorkInsertBinder(1)
        @JvmField val columnType2: WorkInsertBinder = WorkInsertBinder(2)
        @JvmField val columnType3: WorkInsertBinder = WorkInsertBinder(3)
        @JvmField val columnType4: WorkInsertBinder = WorkInsertBinder(4)
        @JvmField val columnType5: WorkInsertBinder = WorkInsertBinder(5)
        @JvmField val columnType6: WorkInsertBinder = WorkInsertBinder(6)
        @JvmField val columnType7: WorkInsertBinder = WorkInsertBinder(7)
        @JvmField val columnType8: WorkInsertBinder = WorkInsertBinder(8)
        @JvmField val columnType9: WorkInsertBinder = WorkInsertBinder(9)
        @JvmField val columnType10: WorkInsertBinder = WorkInsertBinder(10)
        @JvmField val columnType11: WorkInsertBinder = WorkInsertBinder(11)
        @JvmField val columnType12: WorkInsertBinder = WorkInsertBinder(12)
        @JvmField val columnType13: WorkInsertBinder = WorkInsertBinder(13)
        @JvmField val columnType14: WorkInsertBinder = WorkInsertBinder(14)
        @JvmField val columnType15: WorkInsertBinder = WorkInsertBinder(15)
        @JvmField val columnType16: WorkInsertBinder = WorkInsertBinder(16)
        @JvmField val columnType17: WorkInsertBinder = WorkInsertBinder(17)
        @JvmField val columnType18: WorkInsertBinder = WorkInsertBinder(18)
        @JvmField val columnType19: WorkInsertBinder = WorkInsertBinder(19)
        @JvmField val columnType20: WorkInsertBinder = WorkInsertBinder(20)
        @JvmField val columnType21: WorkInsertBinder = WorkInsertBinder(21)
        @JvmField val columnType22: WorkInsertBinder = WorkInsertBinder(22)
    }

    /**
     * Binds positions 1 through 21 of the given SqlStatement in order, and the entity must be a
     * Work.
     */
    override fun bindValues(statement: SqlStatement, entity: Any) {
        // An entity of any other type throws ClassCastException before any parameter is bound.
        val work = entity as Work
        val primaryKey = work.wid
        // A null wid binds NULL here and again at parameter 21, so both positions always agree.
        if (primaryKey == null) {
            statement.bindNull(1) // sqlite_bind_null
        } else {
            statement.bindLong(1, primaryKey.toLong()) // sqlite_bind_int
        }
        // picPath is bound with no null branch, unlike the other text columns in this method.
        statement.bindText(2, work.picPath) // sqlite_bind_text
        val knittingPath = work.knittingPath
        // Each nullable text column follows the same shape: read once into a local, bind NULL if
        // absent, otherwise bind the text.
        if (knittingPath == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, knittingPath)
        }
        val data = work.data
        if (data == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, data)
        }
        val errorData = work.errorData
        if (errorData == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, errorData)
        }
        val lockData = work.lockData
        if (lockData == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, lockData)
        }
        val paintData = work.paintData
        if (paintData == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, paintData)
        }
        // Booleans map to integers: finished = true binds 1, shared = false binds 0.
        statement.bindLong(8, (if (work.finished) 1 else 0).toLong())
        // Numeric fields are widened to Long with the value unchanged, so a height of 60 binds 60.
        statement.bindLong(9, work.createTime.toLong())
        statement.bindLong(10, work.modifyTime.toLong())
        statement.bindLong(11, work.width.toLong())
        statement.bindLong(12, work.height.toLong())
        statement.bindLong(13, work.colorCount.toLong())
        statement.bindLong(14, work.pattern.toLong())
        statement.bindLong(15, (if (work.shared) 1 else 0).toLong())
        val networkSrcPic = work.networkSrcPic
        if (networkSrcPic == null) {
            statement.bindNull(16)
        } else {
            statement.bindText(16, networkSrcPic)
        }
        // sharedVideo uses the same 0/1 mapping, and autoPan and the two lucky-point counts that
        // follow are widened like the other numbers.
        statement.bindLong(17, (if (work.sharedVideo) 1 else 0).toLong())
        statement.bindLong(18, work.autoPan.toLong())
        statement.bindLong(19, work.initLuckyPoints.toLong())
        statement.bindLong(20, work.drawLuckyPoints.toLong())
        // wid is read a second time for parameter 21, matching parameter 1.
        val wid = work.wid
        if (wid == null) {
            statement.bindNull(21)
        } else {
            statement.bindLong(21, wid.toLong())
        }
    }

    /**
     * Returns the default value selected by [kind].
     * Reading [ConfigFlags.allFlags] first makes sure the flags are initialized.
     */
    override fun defaultValue(): Any = when (kind) {
        // Branches 0 to 20 read ConfigFlags.allFlags and discard it before their static call.
        // Branches 0, 3, 4, 6, 10, 11, 12 and 13 convert the result with toInt(), so for those
        // kinds the returned Any holds an Int.
        0 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzo().toInt()
        }
        1 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzH()
        }
        2 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzg()
        }
        3 -> {
            val f = ConfigFlags.allFlags
            zzqm.zzd().toInt()
        }
        4 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzu().toInt()
        }
        5 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzad()
        }
        6 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzx().toInt()
        }
        7 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzY()
        }
        8 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzD()
        }
        9 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzab()
        }
        10 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzW().toInt()
        }
        11 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzv().toInt()
        }
        12 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzB().toInt()
        }
        13 -> {
            val f = ConfigFlags.allFlags
            zzpc.zzai().toInt()
        }
        14 -> {
            val f = ConfigFlags.allFlags
            // Kinds 14 to 20 return the call's result unconverted.
            zzrn.zzb()
        }
        15 -> {
            val f = ConfigFlags.allFlags
            zzpr.zzb()
        }
        16 -> {
            val f = ConfigFlags.allFlags
            zzrh.zza()
        }
        17 -> {
            val f = ConfigFlags.allFlags
            zzqp.zzb()
        }
        18 -> {
            val f = ConfigFlags.allFlags
            zzqp.zzc()
        }
        19 -> {
            val f = ConfigFlags.allFlags
            zzpl.zza()
        }
        20 -> {
            val f = ConfigFlags.allFlags
            zzqv.zza()
        }
        // Kind 21 alone skips the ConfigFlags.allFlags read, so this branch does not touch the
        // flags before its call.
        21 -> {
            zzqd.zza()
        }
        else -> {
            // Kind 22 and every other value, negatives included, land here.
            zzre.zza()
        }
    }
}

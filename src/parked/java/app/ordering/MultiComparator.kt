/*
 * Supplies one Comparator class whose kind picks the ordering: raw byte arrays, drawn components,
 * several delegated comparisons, natural order, and newest-first record timestamps. Each branch
 * casts both arguments to its expected type, so a mismatched kind throws ClassCastException.
 */
package app.ordering

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import com.google.firebase.firestore.core.FieldFilter
import com.google.firebase.firestore.model.Document
import com.google.firebase.firestore.model.DocumentKey
import com.google.firebase.firestore.model.FieldIndex
import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.model.TargetIndexMatcher
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.firestore.util.Util
import logs.LogRecord
import node.OwnedComponent
import records.TimedRecord
import shield.CrashShield
import store.RecordStore
import java.io.File

class MultiComparator(val kind: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        when (kind) {
            0 -> {
                val a = o1 as ByteArray
                val b = o2 as ByteArray
                // Shorter arrays sort first regardless of content. Equal lengths are compared byte
                // by byte as signed values, so [1,2] against [1,5] returns 2 - 5 = -3, and a
                // negative byte sorts below any positive one.
                if (a.size != b.size) return a.size - b.size
                for (i in a.indices) {
                    if (a[i] != b[i]) return a[i] - b[i]
                }
                return 0
            }
            1 -> {
                val p1 = o1 as OwnedComponent
                val p2 = o2 as OwnedComponent
                val p1a = p1.delegate.placement.zIndex
                val p2a = p2.delegate.placement.zIndex
                // Orders by zIndex, using drawOrder only to break ties: zIndex 2 against 1 is
                // positive, while equal zIndex with drawOrder 3 against 5 is negative.
                return if (p1a == p2a) p1.drawOrder().compareTo(p2.drawOrder()) else p1a.compareTo(p2a)
            }
            // Kinds 2 through 10 return a static helper's result unchanged.
            2 -> {
                val f1 = o1 as File
                val f2 = o2 as File
                return CrashlyticsReportPersistence.d(f1, f2)
            }
            3 -> {
                val f1 = o1 as File
                val f2 = o2 as File
                return CrashlyticsReportPersistence.c(f1, f2)
            }
            4 -> {
                val a = o1 as Document
                val b = o2 as Document
                return Document.a(a, b)
            }
            5 -> {
                val k1 = o1 as DocumentKey
                val k2 = o2 as DocumentKey
                return k1.compareTo(k2)
            }
            6 -> {
                val a = o1 as FieldIndex
                val b = o2 as FieldIndex
                return FieldIndex.a(a, b)
            }
            7 -> {
                val a = o1 as MutableDocument
                val b = o2 as MutableDocument
                return FieldIndex.IndexOffset.a(a, b)
            }
            8 -> {
                val a = o1 as FieldFilter
                val b = o2 as FieldFilter
                return TargetIndexMatcher.a(a, b)
            }
            9 -> {
                val a = o1 as AsyncQueue.DelayedTask
                val b = o2 as AsyncQueue.DelayedTask
                return AsyncQueue.a(a, b)
            }
            10 -> {
                val a = o1 as Comparable<Any>
                val b = o2 as Comparable<Any>
                return Util.a(a, b)
            }
            11 -> {
                val a = o1 as Comparable<Any>
                val b = o2 as Comparable<Any>
                // Unlike kind 10, this compares the two values directly with compareTo.
                return a.compareTo(b)
            }
            12 -> {
                val a = o1 as TimedRecord
                val b = o2 as TimedRecord
                // While the shield reports RecordStore as disabled, every pair compares equal, so
                // a stable sort keeps the input order.
                return if (CrashShield.isDisabled(RecordStore::class.java)) {
                    0
                } else try {
                    // Comparing b to a gives newest first; for example, a=5 and b=9 return
                    // positive, so 9 sorts ahead. A null a alone returns -1, a null b alone
                    // returns 1, and two nulls return 0.
                    if (a.timestamp == null) (if (b.timestamp == null) 0 else -1) else b.timestamp?.compareTo(a.timestamp!!) ?: 1
                } catch (e: Throwable) {
                    // A failure inside the comparison is reported to the shield and treated as
                    // equal, so the sort continues instead of throwing.
                    CrashShield.handleThrowable(RecordStore::class.java, e)
                    0
                }
            }
            13 -> {
                val a = o1 as TimedRecord
                val b = o2 as TimedRecord
                // Same newest-first rule as kind 12 but unguarded, so any exception reaches the
                // caller.
                return if (a.timestamp == null) (if (b.timestamp == null) 0 else -1) else b.timestamp?.compareTo(a.timestamp!!) ?: 1
            }
            else -> {
                val a = o1 as LogRecord
                val b = o2 as LogRecord
                // Same newest-first rule applied to LogRecord; every kind outside 0 to 13 lands
                // here, including negative kinds.
                return if (a.timestamp == null) (if (b.timestamp == null) 0 else -1) else b.timestamp?.compareTo(a.timestamp!!) ?: 1
            }
        }
    }
}

/*
 * Maps a fixed integer chosen at construction to one of many unrelated single-argument functions:
 * table reads that build one model object per row, plus constructors, casts, string builders and
 * Context helpers. Each table branch calls N on the argument with its SQL, resolves column indices
 * once, collects rows while L returns true, and closes the result in a finally block. Apart from
 * the immutable kind, no state is kept between calls. Every kind not listed falls into the last
 * branch instead of failing, so the argument's type decides whether such a call succeeds.
 */
package app.state

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.dradenex.coloring.crossstitch.model.GameState
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.model.Transaction
import com.dradenex.coloring.crossstitch.model.Work
import com.google.firebase.sessions.FirebaseSessionsComponent
import com.google.firebase.storage.UploadTask
import entity.PictureItem
import providers.Providers
import viewmodel.StateViewModel

// Several one-argument lambdas share this class; kind selects which one runs.
class MultiLambda(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // A safe cast: returns p1 when it is a ContextElement and null otherwise, null included.
        0 -> p1 as? ContextElement
        // Ignores p1 and builds a new StateViewModel on every call; nothing is cached.
        1 -> StateViewModel()
        2 -> C1.c_2(androidx.lifecycle.e0_2.c(p1 as u1.c_2))
        // Yields c only when c is non-null and its v.a equals b.a of the same receiver; otherwise
        // null. Kind 4 runs the identical check.
        3 -> (p1 as z1.v_2).let { it.c?.takeIf { p -> p.v.a == it.b.a } }
        4 -> (p1 as z1.v_2).let { it.c?.takeIf { p -> p.v.a == it.b.a } }
        5 -> (p1 as z1.v_2).b.a
        // Two lowercase hex digits per unsigned byte, zero-padded on the left: 5 gives "05" and
        // 171 gives "ab".
        6 -> (p1 as UByte).toString(16).padStart(2, 48.toChar())
        // Only the cast matters: a wrong type throws, and a snapshot is dropped and Unit returned.
        7 -> { val it = (p1 as UploadTask.TaskSnapshot); Unit }
        // Returns Unit for any argument, null included.
        8 -> Unit
        // Returns whatever a single call to L gives on the cast argument; there is no loop here.
        9 -> (p1 as Y1.c_2).L()
        // Loops while L returns true, adding p(0) narrowed to Int to a set. Duplicate values keep
        // only their first occurrence, values beyond Int range keep their low 32 bits, and the
        // argument is not closed here.
        10 -> { val s = p1 as Y1.c_2; buildSet<Int> { while (s.L()) add(s.p(0).toInt()) } }
        11 -> {
            // Makes five calls on the same argument, each pairing a name string with a Q8.m_2
            // built from C1.b_2 of 5 through 9 in turn; the calls run in this fixed order and the
            // branch returns Unit.
            val it = (p1 as N8.a_2)
            N8.a_2.a(it, "JsonPrimitive", Q8.m_2(C1.b_2(5)))
            N8.a_2.a(it, "JsonNull", Q8.m_2(C1.b_2(6)))
            N8.a_2.a(it, "JsonLiteral", Q8.m_2(C1.b_2(7)))
            N8.a_2.a(it, "JsonObject", Q8.m_2(C1.b_2(8)))
            N8.a_2.a(it, "JsonArray", Q8.m_2(C1.b_2(9)))
            Unit
        }
        // Destructures the entry, lets R8.v_2.a write the key into the builder, then appends ':'
        // and the value's string form. The cast is unchecked, so the generic types are not
        // verified.
        12 -> { val (key, e) = p1 as Map.Entry<String, Q8.j_2>; buildString { R8.v_2.a(key, this); append(':'); append(e) } }
        13 -> FirebaseSessionsComponent.MainModule.Companion.c(p1 as c1.c_2)
        14 -> {
            // The result of N is the row source: indices come from S3.c_2.i per column name before
            // any row is read, and the finally block closes it even when one of those calls
            // throws.
            val s = (p1 as Y1.a_2).N("SELECT * FROM gamestate")
            try {
                val keyIndex = S3.c_2.i(s, "key")
                val valueIndex = S3.c_2.i(s, "value")
                val list = ArrayList<GameState>()
                // value becomes null when t reports true for its index; key is read with B and has
                // no such check.
                while (s.L()) list.add(GameState(s.B(keyIndex), if (s.t(valueIndex)) null else s.p(valueIndex).toInt()))
                list
            } finally {
                s.close()
            }
        }
        15 -> {
            // Reads at most 200 transactions, newest createTime first.
            val s = (p1 as Y1.a_2).N("SELECT * FROM `Transaction` ORDER BY createTime desc limit 200")
            try {
                val idIndex = S3.c_2.i(s, "id")
                val beansIndex = S3.c_2.i(s, "beans")
                val balanceIndex = S3.c_2.i(s, "balance")
                val typeIndex = S3.c_2.i(s, "type")
                val createTimeIndex = S3.c_2.i(s, "createTime")
                val list = ArrayList<Transaction>()
                // createTime is kept as the Long from p; the other four columns are narrowed with
                // toInt.
                while (s.L()) list.add(Transaction(s.p(idIndex).toInt(), s.p(beansIndex).toInt(), s.p(balanceIndex).toInt(), s.p(typeIndex).toInt(), s.p(createTimeIndex)))
                list
            } finally {
                s.close()
            }
        }
        16 -> {
            // Only groups with cid above 7, highest id first.
            val s = (p1 as Y1.a_2).N("SELECT * FROM t_group WHERE cid > 7 ORDER BY id desc")
            try {
                val idIndex = S3.c_2.i(s, "id")
                val cidIndex = S3.c_2.i(s, "cid")
                val coverIndex = S3.c_2.i(s, "cover")
                val enableIndex = S3.c_2.i(s, "enable")
                val priceIndex = S3.c_2.i(s, "price")
                val sizeIndex = S3.c_2.i(s, "size")
                val newGroupIndex = S3.c_2.i(s, "newGroup")
                val nameIndex = S3.c_2.i(s, "name")
                val nameZhCnIndex = S3.c_2.i(s, "nameZhCn")
                val nameZhTwIndex = S3.c_2.i(s, "nameZhTw")
                val orderNoIndex = S3.c_2.i(s, "orderNo")
                val isNewIndex = S3.c_2.i(s, "isNew")
                val picPrefixNameIndex = S3.c_2.i(s, "picPrefixName")
                val list = ArrayList<Group>()
                // enable, newGroup and isNew are true when the low 32 bits are non-zero, such as 1
                // or -1; 4294967296 narrows to 0 and reads false.
                while (s.L()) list.add(Group(s.p(idIndex).toInt(), s.p(cidIndex).toInt(), if (s.t(coverIndex)) null else s.B(coverIndex), s.p(enableIndex).toInt() != 0, s.p(priceIndex).toInt(), s.p(sizeIndex).toInt(), s.p(newGroupIndex).toInt() != 0, s.B(nameIndex), if (s.t(nameZhCnIndex)) null else s.B(nameZhCnIndex), if (s.t(nameZhTwIndex)) null else s.B(nameZhTwIndex), s.p(orderNoIndex).toInt(), s.p(isNewIndex).toInt() != 0, if (s.t(picPrefixNameIndex)) null else s.B(picPrefixNameIndex)))
                list
            } finally {
                s.close()
            }
        }
        17 -> {
            // Every work row, newest createTime first.
            val s = (p1 as Y1.a_2).N("SELECT * FROM work ORDER BY createTime DESC")
            try {
                val widIndex = S3.c_2.i(s, "wid")
                val picPathIndex = S3.c_2.i(s, "picPath")
                val knittingPathIndex = S3.c_2.i(s, "knittingPath")
                val dataIndex = S3.c_2.i(s, "data")
                val errorDataIndex = S3.c_2.i(s, "errorData")
                val lockDataIndex = S3.c_2.i(s, "lockData")
                val paintDataIndex = S3.c_2.i(s, "paintData")
                val finishedIndex = S3.c_2.i(s, "finished")
                val createTimeIndex = S3.c_2.i(s, "createTime")
                val modifyTimeIndex = S3.c_2.i(s, "modifyTime")
                val widthIndex = S3.c_2.i(s, "width")
                val heightIndex = S3.c_2.i(s, "height")
                val colorCountIndex = S3.c_2.i(s, "colorCount")
                val patternIndex = S3.c_2.i(s, "pattern")
                val sharedIndex = S3.c_2.i(s, "shared")
                val networkSrcPicIndex = S3.c_2.i(s, "networkSrcPic")
                val sharedVideoIndex = S3.c_2.i(s, "sharedVideo")
                val autoPanIndex = S3.c_2.i(s, "autoPan")
                val initLuckyPointsIndex = S3.c_2.i(s, "initLuckyPoints")
                val drawLuckyPointsIndex = S3.c_2.i(s, "drawLuckyPoints")
                val list = ArrayList<Work>()
                // Arguments go to Work by position, so their order must match its constructor;
                // width and height, both Int, would swap without a compile error. Nullable columns
                // are guarded by t, while picPath is read without a guard.
                while (s.L()) list.add(Work(if (s.t(widIndex)) null else s.p(widIndex).toInt(), s.B(picPathIndex), if (s.t(knittingPathIndex)) null else s.B(knittingPathIndex), if (s.t(dataIndex)) null else s.B(dataIndex), if (s.t(errorDataIndex)) null else s.B(errorDataIndex), if (s.t(lockDataIndex)) null else s.B(lockDataIndex), if (s.t(paintDataIndex)) null else s.B(paintDataIndex), s.p(finishedIndex).toInt() != 0, s.p(createTimeIndex), s.p(modifyTimeIndex), s.p(widthIndex).toInt(), s.p(heightIndex).toInt(), s.p(colorCountIndex).toInt(), s.p(patternIndex).toInt(), s.p(sharedIndex).toInt() != 0, if (s.t(networkSrcPicIndex)) null else s.B(networkSrcPicIndex), s.p(sharedVideoIndex).toInt() != 0, s.p(autoPanIndex).toInt(), s.p(initLuckyPointsIndex).toInt(), s.p(drawLuckyPointsIndex).toInt()))
                list
            } finally {
                s.close()
            }
        }
        18 -> {
            // Only finished rows with a knittingPath, most recently modified first, so finished
            // always maps to true here.
            val s = (p1 as Y1.a_2).N("SELECT * FROM work where finished=1 and knittingPath is not null ORDER BY modifyTime DESC")
            try {
                val widIndex = S3.c_2.i(s, "wid")
                val picPathIndex = S3.c_2.i(s, "picPath")
                val knittingPathIndex = S3.c_2.i(s, "knittingPath")
                val dataIndex = S3.c_2.i(s, "data")
                val errorDataIndex = S3.c_2.i(s, "errorData")
                val lockDataIndex = S3.c_2.i(s, "lockData")
                val paintDataIndex = S3.c_2.i(s, "paintData")
                val finishedIndex = S3.c_2.i(s, "finished")
                val createTimeIndex = S3.c_2.i(s, "createTime")
                val modifyTimeIndex = S3.c_2.i(s, "modifyTime")
                val widthIndex = S3.c_2.i(s, "width")
                val heightIndex = S3.c_2.i(s, "height")
                val colorCountIndex = S3.c_2.i(s, "colorCount")
                val patternIndex = S3.c_2.i(s, "pattern")
                val sharedIndex = S3.c_2.i(s, "shared")
                val networkSrcPicIndex = S3.c_2.i(s, "networkSrcPic")
                val sharedVideoIndex = S3.c_2.i(s, "sharedVideo")
                val autoPanIndex = S3.c_2.i(s, "autoPan")
                val initLuckyPointsIndex = S3.c_2.i(s, "initLuckyPoints")
                val drawLuckyPointsIndex = S3.c_2.i(s, "drawLuckyPoints")
                val list = ArrayList<Work>()
                // Each field is converted exactly as in kind 17.
                while (s.L()) list.add(Work(if (s.t(widIndex)) null else s.p(widIndex).toInt(), s.B(picPathIndex), if (s.t(knittingPathIndex)) null else s.B(knittingPathIndex), if (s.t(dataIndex)) null else s.B(dataIndex), if (s.t(errorDataIndex)) null else s.B(errorDataIndex), if (s.t(lockDataIndex)) null else s.B(lockDataIndex), if (s.t(paintDataIndex)) null else s.B(paintDataIndex), s.p(finishedIndex).toInt() != 0, s.p(createTimeIndex), s.p(modifyTimeIndex), s.p(widthIndex).toInt(), s.p(heightIndex).toInt(), s.p(colorCountIndex).toInt(), s.p(patternIndex).toInt(), s.p(sharedIndex).toInt() != 0, if (s.t(networkSrcPicIndex)) null else s.B(networkSrcPicIndex), s.p(sharedVideoIndex).toInt() != 0, s.p(autoPanIndex).toInt(), s.p(initLuckyPointsIndex).toInt(), s.p(drawLuckyPointsIndex).toInt()))
                list
            } finally {
                s.close()
            }
        }
        19 -> {
            // User pictures, newest createTime first.
            val s = (p1 as Y1.a_2).N("SELECT * FROM userpicture ORDER BY createTime desc")
            try {
                val idIndex = S3.c_2.i(s, "id")
                val srcIndex = S3.c_2.i(s, "src")
                val widthIndex = S3.c_2.i(s, "width")
                val heightIndex = S3.c_2.i(s, "height")
                val createTimeIndex = S3.c_2.i(s, "createTime")
                val importedIndex = S3.c_2.i(s, "imported")
                val workPathIndex = S3.c_2.i(s, "workPath")
                val list = ArrayList<PictureItem>()
                // imported is a non-zero test; only workPath may become null.
                while (s.L()) list.add(PictureItem(s.p(idIndex).toInt(), s.B(srcIndex), s.p(widthIndex).toInt(), s.p(heightIndex).toInt(), s.p(createTimeIndex), s.p(importedIndex).toInt() != 0, if (s.t(workPathIndex)) null else s.B(workPathIndex)))
                list
            } finally {
                s.close()
            }
        }
        20 -> {
            // All pictures, highest orderNo first.
            val s = (p1 as Y1.a_2).N("SELECT * FROM picture ORDER BY orderNo desc")
            try {
                val idIndex = S3.c_2.i(s, "id")
                val srcIndex = S3.c_2.i(s, "src")
                val widthIndex = S3.c_2.i(s, "width")
                val heightIndex = S3.c_2.i(s, "height")
                val gidIndex = S3.c_2.i(s, "gid")
                val orderNoIndex = S3.c_2.i(s, "orderNo")
                val priceIndex = S3.c_2.i(s, "price")
                val ownedIndex = S3.c_2.i(s, "owned")
                val workPathIndex = S3.c_2.i(s, "workPath")
                val list = ArrayList<Picture>()
                // owned is a non-zero test; workPath is the only nullable column.
                while (s.L()) list.add(Picture(s.p(idIndex).toInt(), s.B(srcIndex), s.p(widthIndex).toInt(), s.p(heightIndex).toInt(), s.p(gidIndex).toInt(), s.p(orderNoIndex).toInt(), s.p(priceIndex).toInt(), s.p(ownedIndex).toInt() != 0, if (s.t(workPathIndex)) null else s.B(workPathIndex)))
                list
            } finally {
                s.close()
            }
        }
        // Ignores p1 and returns the result of invoking Providers.factory at the moment of the
        // call.
        21 -> Providers.factory.invoke()
        // True only for null and false otherwise; no cast, so it never throws.
        22 -> p1 == null
        // One level of unwrapping: a ContextWrapper gives its base context, and any other Context
        // gives null; a null argument throws on the cast.
        23 -> (p1 as Context).let { if (it is ContextWrapper) it.baseContext else null }
        // Same result as kind 23.
        24 -> (p1 as Context).let { if (it is ContextWrapper) it.getBaseContext() else null }
        // Ignores p1; a new z1.o_2 is created on every call.
        25 -> z1.o_2()
        // Same result as kind 24.
        26 -> (p1 as Context).let { if (it is ContextWrapper) it.getBaseContext() else null }
        // The Context itself when it is an Activity, otherwise null; wrappers are not searched.
        27 -> (p1 as Context).let { it as? Activity }
        28 -> (p1 as z1.v_2).let { it.c }
        else -> (p1 as z1.v_2).let { if (it is z1.w_2) it.o(it.v.a) else null }
    }
}

/*
 * A single function object whose integer kind picks one of many separate jobs, run by invoke and
 * returned as Any?. Kinds 0 to 9 and 11 to 20 alternate between casting the target to a screen
 * type and calling a wrapped SwitchedTask whose result is cast to ViewModelStoreOwner, so chained
 * instances resolve to the owning screen. Kind 10 decodes an image source into a drawable with up
 * to three reads of one source: bounds, EXIF orientation, then a sampled decode followed by an
 * optional flip or rotation. Kind 21 drains queued values to callbacks under a lock, kind 22 works
 * through three sets of focus nodes in a fixed order, and the remaining kinds each make one call
 * or state change and return Unit.
 */
package app.gallery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.focus.FocusStateImpl
import androidx.lifecycle.ViewModelStoreOwner
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryFragment
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryPicturesFragment
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseFragment
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import java.io.File
import ui.purchase.BeanPurchaseDialog
import ui.purchase.TransactionHistoryDialogFragment

class SwitchedTask(val target: Any, val kind: Int) : () -> Any? {

    /**
     * Fixes kind 27, whose invoke only casts the host back to Y.k0_2; the second argument is not
     * stored.
     */
    constructor(host: Y.k0_2, ignored: Y.v_2) : this(host, 27)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> target as CategoryFragment
        // Recurses into the wrapped SwitchedTask, for example a kind 0 task, and casts what it
        // returns; a mismatched target throws ClassCastException.
        1 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        2 -> target as CategoryPicturesFragment
        3 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        4 -> target as UnlockGroupDialogFragment
        5 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        6 -> target as UserPicturesFragment
        7 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        8 -> target as HomeFragment
        9 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        // Decodes the source into a drawable, honouring EXIF orientation and the requested size
        10 -> {
            // One Options object serves both decode passes, so outMimeType, outWidth, outHeight
            // and outConfig filled by the bounds pass are read again when the real decode is
            // configured.
            val options = BitmapFactory.Options()
            val request = target as D2.e_2
            val source = request.a
            val rawSource = source.e()
            // Every read goes through errorTracker; its b field is checked after the bounds pass,
            // after the EXIF read and after the final decode, and any non-null value is thrown in
            // place of a result.
            val errorTracker = D2.b_2(rawSource)
            val newBufferedSource = d9.b_2.c(errorTracker)
            // With inJustDecodeBounds set, BitmapFactory fills only the out fields and returns no
            // bitmap, so this pass allocates no pixel memory.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(d9.D_2(newBufferedSource.k()), null, options)
            val inputStreamError = errorTracker.b
            if (inputStreamError == null) {
                options.inJustDecodeBounds = false
                val mimeType = options.outMimeType
                // The ordinal of request.d decides when EXIF is read: 0 never, 1 only when the
                // MIME type is in D2.l_2.a, 2 always; any other ordinal throws A8.w_2.
                val resizeMode = request.d.ordinal
                val exifTransform = when (resizeMode) {
                    0 -> D2.h_2.c
                    1, 2 ->
                        if (resizeMode == 1 &&
                            (mimeType == null || !D2.l_2.a.contains(mimeType))) {
                            D2.h_2.c
                        } else {
                            val exif = o1.h_2(D2.i_2(d9.D_2(newBufferedSource.k())))
                            // In the EXIF standard, orientation values 2, 4, 5 and 7 are the
                            // mirrored ones; a missing tag or one that throws
                            // NumberFormatException counts as 1.
                            val flipAttribute = exif.c("Orientation")
                            val flipOrientation = if (flipAttribute != null) {
                                try {
                                    flipAttribute.i(exif.h)
                                } catch (e: NumberFormatException) {
                                    1
                                }
                            } else {
                                1
                            }
                            val isFlipped = flipOrientation == 2 || flipOrientation == 7 ||
                                flipOrientation == 4 || flipOrientation == 5
                            val rotationAttribute = exif.c("Orientation")
                            val rotationOrientation = if (rotationAttribute != null) {
                                try {
                                    rotationAttribute.i(exif.h)
                                } catch (e: NumberFormatException) {
                                    1
                                }
                            } else {
                                1
                            }
                            // Orientation maps to degrees and is paired with the mirror flag
                            // above, for example 6 gives 90 unflipped, 7 gives 90 flipped and 4
                            // gives 180 flipped.
                            val degrees = when (rotationOrientation) {
                                3, 4 -> 180
                                5, 8 -> 270
                                6, 7 -> 90
                                else -> 0
                            }
                            D2.h_2(isFlipped, degrees)
                        }
                    else -> throw A8.w_2()
                }
                val exifReadError = errorTracker.b
                if (exifReadError == null) {
                    options.inMutable = false
                    val decodeOptions = request.b
                    decodeOptions.c?.let { options.inPreferredColorSpace = it }
                    options.inPremultiplied = decodeOptions.h
                    val rotation = exifTransform.b
                    val flip = exifTransform.a
                    // A flip or rotation later draws the decoded bitmap through a software Canvas
                    // into a new bitmap of the same config, which Android does not allow for
                    // HARDWARE bitmaps, so null or HARDWARE becomes ARGB_8888 here.
                    var requestedConfig = decodeOptions.b
                    if ((flip || rotation > 0) &&
                        (requestedConfig == null || requestedConfig == Bitmap.Config.HARDWARE)) {
                        requestedConfig = Bitmap.Config.ARGB_8888
                    }
                    // When decodeOptions.g is set, an ARGB_8888 JPEG drops to RGB_565, halving
                    // memory per pixel while losing nothing, since JPEG carries no alpha channel.
                    if (decodeOptions.g &&
                        requestedConfig == Bitmap.Config.ARGB_8888 &&
                        options.outMimeType == "image/jpeg") {
                        requestedConfig = Bitmap.Config.RGB_565
                    }
                    // A source the bounds pass reported as RGBA_F16 keeps that config unless
                    // HARDWARE was requested.
                    options.inPreferredConfig =
                        if (options.outConfig == Bitmap.Config.RGBA_F16 &&
                            requestedConfig != Bitmap.Config.HARDWARE) {
                            Bitmap.Config.RGBA_F16
                        } else {
                            requestedConfig
                        }
                    val resource = source.d()
                    // When the source is a D2.o_2 and decodeOptions.d equals N2.h_2.c,
                    // BitmapFactory scales by itself from the density in that source's b field to
                    // the display's densityDpi, without subsampling.
                    val isDensityOriginal =
                        resource is D2.o_2 &&
                            decodeOptions.d == N2.h_2.c
                    val context = decodeOptions.a
                    if (isDensityOriginal) {
                        options.inSampleSize = 1
                        options.inScaled = true
                        options.inDensity = (resource as D2.o_2).b
                        options.inTargetDensity = context.resources.displayMetrics.densityDpi
                    } else {
                        val rawWidth = options.outWidth
                        // Unknown or zero bounds leave the image at full size and keep the later
                        // divisions by source size away from zero.
                        if (rawWidth <= 0 || options.outHeight <= 0) {
                            options.inSampleSize = 1
                            options.inScaled = false
                        } else {
                            // Sizes are taken after rotation, since a 90 or 270 degree turn swaps
                            // the sides: a raw 3000x4000 image with rotation 90 is compared as
                            // 4000x3000.
                            val srcWidth = if (rotation != 90 && rotation != 270) rawWidth else options.outHeight
                            val srcHeight = if (rotation == 90 || rotation == 270) rawWidth else options.outHeight
                            val resizeDimen = decodeOptions.d
                            val mode = decodeOptions.e
                            // When decodeOptions.d equals N2.h_2.c the target equals the source
                            // size; otherwise each side comes from R2.f_2.e with the mode.
                            val targetWidth = if (resizeDimen == N2.h_2.c) srcWidth
                                else R2.f_2.e(resizeDimen.a, mode)
                            val targetHeight = if (resizeDimen == N2.h_2.c) srcHeight
                                else R2.f_2.e(resizeDimen.b, mode)
                            // Each side's sample is the largest power of two not above
                            // source/target; ordinal 0 of mode takes the smaller so both sides
                            // stay at or above the target, ordinal 1 takes the larger, and the
                            // result is at least 1. Example: 4000x3000 to 1000x1000 gives 4 and 2,
                            // so ordinal 0 samples by 2.
                            val woblad = Integer.highestOneBit(srcWidth / targetWidth)
                            val hoblad = Integer.highestOneBit(srcHeight / targetHeight)
                            val sampleSize = when (mode.ordinal) {
                                0 -> minOf(woblad, hoblad)
                                1 -> maxOf(woblad, hoblad)
                                else -> throw A8.w_2()
                            }.coerceAtLeast(1)
                            options.inSampleSize = sampleSize
                            // The remaining scale is target over sampled size per side; ordinal 0
                            // keeps the larger so the image covers the target, ordinal 1 the
                            // smaller so it fits inside. Continuing the example: 1000/2000 = 0.5
                            // and 1000/1500 ≈ 0.667, so ordinal 0 scales by about 0.667 to roughly
                            // 1333x1000.
                            val woblar = targetWidth / (srcWidth / sampleSize.toDouble())
                            val hoblar = targetHeight / (srcHeight / sampleSize.toDouble())
                            val scale = when (mode.ordinal) {
                                0 -> maxOf(woblar, hoblar)
                                1 -> minOf(woblar, hoblar)
                                else -> throw A8.w_2()
                            }
                            // With decodeOptions.f set, any scale above 1 is dropped to 1, so the
                            // image is never enlarged; downscaling still applies.
                            val finalScale = when {
                                !decodeOptions.f || scale <= 1.0 -> scale
                                else -> 1.0
                            }
                            // BitmapFactory scales by inTargetDensity / inDensity, so one side is
                            // pinned at Int.MAX_VALUE and the other derived from it, keeping as
                            // much precision as an Int allows; for 0.667 the target density is
                            // about two thirds of Int.MAX_VALUE.
                            options.inScaled = finalScale != 1.0
                            if (options.inScaled) {
                                if (finalScale > 1.0) {
                                    options.inDensity = work.results.A_2.t(Int.MAX_VALUE / finalScale)
                                    options.inTargetDensity = Int.MAX_VALUE
                                } else {
                                    options.inDensity = Int.MAX_VALUE
                                    options.inTargetDensity = work.results.A_2.t(Int.MAX_VALUE * finalScale)
                                }
                            }
                        }
                    }
                    // The final decode reads newBufferedSource itself rather than through k() as
                    // the earlier reads do; success and failure both pass it to y2.f_2.c, with the
                    // error or null, and a failure is rethrown.
                    val bitmap = try {
                        BitmapFactory.decodeStream(d9.D_2(newBufferedSource), null, options)
                    } catch (e: Throwable) {
                        y2.f_2.c(newBufferedSource, e)
                        throw e
                    }
                    y2.f_2.c(newBufferedSource, null)
                    val finalError = errorTracker.b
                    if (finalError == null) {
                        val resultBitmap =
                            checkNotNull(bitmap) { "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format." }
                        // Marking the bitmap with the display density makes it match the density
                        // the drawable is created with below.
                        resultBitmap.density = context.resources.displayMetrics.densityDpi
                        val result =
                            if (!flip && rotation <= 0) {
                                resultBitmap
                            } else {
                                val matrix = Matrix()
                                val centerX = resultBitmap.width / 2f
                                val centerY = resultBitmap.height / 2f
                                // Flip and rotate both pivot on the centre, which can move the
                                // image off the origin; mapRect finds where it lands and the
                                // translate brings its top-left back to 0,0. Example: 400x300
                                // turned 90 degrees maps to x 50..350 and y -50..350, so it shifts
                                // by -50, +50 into a 300x400 bitmap.
                                if (flip) matrix.postScale(-1f, 1f, centerX, centerY)
                                if (rotation > 0) matrix.postRotate(rotation.toFloat(), centerX, centerY)
                                val mapped = RectF(0f, 0f, resultBitmap.width.toFloat(), resultBitmap.height.toFloat())
                                matrix.mapRect(mapped)
                                if (mapped.left != 0f || mapped.top != 0f) matrix.postTranslate(-mapped.left, -mapped.top)
                                // A 90 or 270 degree turn swaps width and height for the new
                                // bitmap; the decoded config is kept, or ARGB_8888 if it has none.
                                val flippedBitmap =
                                    if (rotation != 90 && rotation != 270) {
                                        Bitmap.createBitmap(resultBitmap.width, resultBitmap.height, resultBitmap.config ?: Bitmap.Config.ARGB_8888)
                                    } else {
                                        Bitmap.createBitmap(resultBitmap.height, resultBitmap.width, resultBitmap.config ?: Bitmap.Config.ARGB_8888)
                                    }
                                val canvas = Canvas(flippedBitmap)
                                canvas.drawBitmap(resultBitmap, matrix, D2.k.a)
                                resultBitmap.recycle()
                                flippedBitmap
                            }
                        // The second argument is true when the image was subsampled or
                        // density-scaled rather than decoded at full size.
                        D2.g_2(
                            BitmapDrawable(context.resources, result),
                            options.inSampleSize > 1 || options.inScaled,
                        )
                    } else {
                        throw finalError
                    }
                } else {
                    throw exifReadError
                }
            } else {
                throw inputStreamError
            }
        }
        11 -> target as MyWorkFragment
        12 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        13 -> target as BeanPurchaseDialog
        14 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        15 -> target as TransactionHistoryDialogFragment
        16 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        17 -> target as PurchaseFragment
        18 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        19 -> target as SettingsFragment
        20 -> (target as SwitchedTask).invoke() as ViewModelStoreOwner
        // Delivers the pending changes to every observer until none are left
        21 -> {
            // applier.f is both the lock and the list of entries, and applier.a is set while a
            // drain runs, so a callback that re-enters on the same thread, which Java's reentrant
            // monitors let through, finds it set and skips draining again.
            val applier = target as G.x_2
            // The whole drain repeats for as long as G.x_2.a(applier) returns true after a pass.
            do {
                synchronized(applier.f as z.g_2) {
                    if (!applier.a) {
                        applier.a = true
                        try {
                            val localNodeStack = applier.f as z.g_2
                            val localNodeSize = localNodeStack.c
                            // Each entry's callback entry.a receives every value in entry.g in
                            // order, and the set is cleared afterwards so the same values are not
                            // delivered on the next pass.
                            if (localNodeSize > 0) {
                                val entries = localNodeStack.a
                                var index = 0
                                do {
                                    val entry = entries[index] as G.v_2
                                    val entrySet = entry.g
                                    val values = entrySet.b
                                    val valueCount = entrySet.a
                                    for (valueIndex in 0 until valueCount) {
                                        entry.a.invoke(values[valueIndex])
                                    }
                                    entrySet.clear()
                                    index++
                                } while (index < localNodeSize)
                            }
                        } finally {
                            // Reset in finally, so a callback that throws does not leave the flag
                            // set and make every later drain skip.
                            applier.a = false
                        }
                    }
                }
            } while (G.x_2.a(applier))
        }
        // Processes the invalidated focus property, event and target nodes
        22 -> {
            // The passes run in a fixed order because each reads what the one before filled: the
            // manager.e pass adds K.h_2 nodes to manager.c, the manager.d pass checks against
            // manager.c and fills nodesToClear, and the last pass reads both.
            val manager = target as C2.b_2
            val focusPropertiesModifierNodes = manager.e as LinkedHashSet<X.b_2>
            val previouslyFocusedItems = focusPropertiesModifierNodes.iterator()
            val detachedModifierNodes = manager.c as LinkedHashSet<K.h_2>
            while (previouslyFocusedItems.hasNext()) {
                val node = (previouslyFocusedItems.next() as I.d_2).a
                // Only attached nodes, with A true, are walked; detached ones are skipped and
                // still dropped by the clear after the loop.
                if (node.A) {
                    if (node is K.h_2) {
                        detachedModifierNodes.add(node)
                    }
                    if (!node.A) {
                        throw IllegalStateException("visitChildren called on an unattached node")
                    }
                    // branches is a stack of capacity 16 whose c field is its size, seeded with
                    // node.e, or through X.s.b when node has no e.
                    val branches = z.g_2()
                    branches.a = arrayOfNulls<I.d_2>(16) as Array<Any?>
                    branches.c = 0
                    val child = node.e
                    if (child == null) {
                        X.s.b(branches, node)
                    } else {
                        branches.b(child)
                    }
                    // Depth-first walk taking the top entry with k(c - 1): when its c field lacks
                    // bit 0x400 it goes to X.s.b and the walk moves on; otherwise the e chain is
                    // followed to the first node whose b field has that bit, which is added if it
                    // is a K.h_2, and that chain ends there.
                    while (branches.j()) {
                        var current: I.d_2? = branches.k(branches.c - 1) as I.d_2
                        if ((current!!.c and 0x400) == 0) {
                            X.s.b(branches, current)
                            continue
                        }
                        while (current != null) {
                            if ((current.b and 0x400) != 0) {
                                if (current is K.h_2) {
                                    detachedModifierNodes.add(current)
                                }
                                break
                            }
                            current = current.e
                        }
                    }
                }
            }
            focusPropertiesModifierNodes.clear()

            val nodesToClear = LinkedHashSet<K.h_2>()
            val focusEventNodes = manager.d as LinkedHashSet<X.b_2>
            focusEventNodes.forEach { holder ->
                val node = (holder as I.d_2).a
                if (!node.A) {
                    throw IllegalStateException("Check failed.")
                }

                // These three start fresh for each event node, so they describe only the K.h_2
                // nodes found for this holder: the node itself and the first such node down each
                // branch.
                var multiple = false
                var requiresUpdate = true
                var before: K.h_2? = null
                if (node is K.h_2) {
                    if (before != null) {
                        multiple = true
                    }
                    // A target already in manager.c goes to nodesToClear and suppresses this
                    // holder's event; the last pass then calls T3.j_2.C on that node if it is
                    // still attached.
                    if (detachedModifierNodes.contains(node)) {
                        nodesToClear.add(node)
                        requiresUpdate = false
                    }
                    before = node
                }
                if (!node.A) {
                    throw IllegalStateException("visitChildren called on an unattached node")
                }
                val branches = z.g_2()
                branches.a = arrayOfNulls<I.d_2>(16) as Array<Any?>
                branches.c = 0
                val child = node.e
                if (child == null) {
                    X.s.b(branches, node)
                } else {
                    branches.b(child)
                }
                // Same walk as the first pass, except that each target found updates multiple and
                // before, and moves to nodesToClear when it is in manager.c.
                while (branches.j()) {
                    var current: I.d_2? = branches.k(branches.c - 1) as I.d_2
                    if ((current!!.c and 0x400) == 0) {
                        X.s.b(branches, current)
                        continue
                    }
                    while (current != null) {
                        if ((current.b and 0x400) != 0) {
                            if (current is K.h_2) {
                                if (before != null) {
                                    multiple = true
                                }
                                if (detachedModifierNodes.contains(current)) {
                                    nodesToClear.add(current)
                                    requiresUpdate = false
                                }
                                before = current
                            }
                            break
                        }
                        current = current.e
                    }
                }
                if (requiresUpdate) {
                    // Several targets give their aggregate state, one its own, none Inactive.
                    holder.onFocusEvent(if (multiple) T3.j_2.l(holder) else before?.D ?: FocusStateImpl.Inactive)
                }
            }
            focusEventNodes.clear()
            // For each attached target, l() is called and T3.j_2.C follows when its D field no
            // longer refers to the same object or the node kept an event from being sent above; a
            // detached target is only dropped.
            detachedModifierNodes.forEach { node ->
                if (node.A) {
                    val focusState = node.D
                    node.l()
                    if (focusState !== node.D || node in nodesToClear) {
                        T3.j_2.C(node)
                    }
                }
            }
            // The manager sets and nodesToClear are emptied before the checks, which require every
            // set to be empty on return.
            detachedModifierNodes.clear()
            nodesToClear.clear()
            check(focusPropertiesModifierNodes.isEmpty()) {
                "Unprocessed FocusProperties nodes"
            }
            check(focusEventNodes.isEmpty()) { "Unprocessed FocusEvent nodes" }
            check(detachedModifierNodes.isEmpty()) { "Unprocessed FocusTarget nodes" }
        }
        23 -> {
            (target as K.h_2).j()
            Unit
        }
        24 -> {
            // Sets G on delegate.n, and sets E on delegate.o only when o is not null.
            val delegate = (target as X.p_2).K
            delegate.n.G = true
            delegate.o?.E = true
            Unit
        }
        // c0 runs only when the target's y is not null.
        25 -> {
            (target as X.K_2).y?.c0()
            Unit
        }
        // Calls the target function with X.K_2.N and discards its result.
        26 -> {
            val defaultDensity = X.K_2.N
            (target as (M.m_2) -> Any?).invoke(defaultDensity)
            Unit
        }
        // Only checks that the target is a Y.k0_2; any other target throws ClassCastException.
        27 -> {
            target as Y.k0_2
            Unit
        }
        28 -> {
            // c1.U_2.d is changed only while holding c1.U_2.e, and the entry is found by absolute
            // path, so a relative File naming the same path removes it too.
            val lock = c1.U_2.e
            val file = target as File
            synchronized(lock) {
                c1.U_2.d.remove(file.absolutePath)
            }
            Unit
        }
        else -> {
            (target as A8.T_2).a()
            // Any kind not listed, such as 29 or a negative one, calls a() on the target as an
            // A8.T_2.
            Unit
        }
    }
}

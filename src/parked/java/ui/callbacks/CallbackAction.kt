/*
 * Bundles many unrelated one-argument callbacks into one Function1 whose invoke switches on
 * caseIndex and casts capture1, capture2 and the argument to whatever that branch needs. Indices 0
 * to 13 each have a branch. Every other index, including the 14 this class creates for itself
 * while composing, falls through to the end, where the argument is recorded as a write on a
 * Composition. Several branches act as completion handlers that take a nullable Throwable and
 * release a registration, waiter or callback. Most branches return Unit, but index 2 returns a
 * CallbacksRegistration.
 */
package ui.callbacks

import actions.ActionLambda
import actions.WaiterList
import activity.ResultPayload
import android.content.Context
import android.view.Choreographer
import android.view.View
import androidx.concurrent.futures.k
import androidx.fragment.app.P_2
import androidx.lifecycle.w_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import channels.BufferedChannel
import channels.ClosedToken
import channels.ProducerChannel
import collection.ValueSet
import com.facebook.login.u_2
import composables.ComposableLambdas
import coroutines.CancellableJob
import coroutines.DeferredValue
import coroutines.Waiter
import effects.StartAction
import errors.StopRequestException
import exceptions.Throwables
import futures.CancellableFuture
import geometry.ViewBounds
import handlers.DropHandlers
import holders.ChannelHolder
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import lambdas.ComposableLambda
import platform.CallbacksRegistration
import platform.ChoreographerHolder
import platform.ConfigurationCallbacks
import platform.ContentLambda
import platform.FrameCallbackHandle
import platform.FrameCallbackRegistry
import platform.LifecycleComposition
import platform.ViewTreeOwners
import results.ResultState
import runtime.Awaiter
import runtime.AwaiterRegistry
import runtime.Composition
import runtime.Recomposer
import runtime.RecomposerState
import runtime.RuntimeChecks
import snapshot.map.MutableSnapshot
import snapshot.map.Snapshot
import snapshot.map.SnapshotKt
import transitions.StartScope
import utils.ChannelUtils
import utils.RequestCodes
import workers.StoppableWork

/**
 * One-argument callback whose behaviour is selected by [caseIndex], working on the two captured values.
 */
class CallbackAction(
    @JvmField val caseIndex: Int,
    @JvmField val capture1: Any?,
    @JvmField val capture2: Any?
) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    /**
     * Case 12: drops the captured Waiter from the WaiterList while holding the list's lock.
     */
    @Suppress("UNCHECKED_CAST")
    private fun removeFromList(param: Any?): Any {
        val error = param as Throwable?
        val self = capture1 as WaiterList
        val call = capture2 as Waiter
        synchronized(self.lock) {
            (self.waiters as ArrayList<Any?>).remove(call)
        }
        return Unit
    }

    /**
     * Case 13: records capture2 as the Recomposer's closeCause. When capture2 is non-null and the
     * argument is a failure other than cancellation, the argument is attached as a suppressed
     * exception, so both errors survive. A CancellationException argument is dropped.
     */
    private fun shutdownWith(param: Any?): Any {
        val errorParam = param as Throwable?
        val self = capture1 as Recomposer
        val error = capture2 as Throwable?
        synchronized(self.stateLock) {
            if (error != null) {
                val causeOfFailure = if (errorParam is CancellationException) {
                    null
                } else {
                    errorParam
                }

                if (causeOfFailure != null) {
                    Throwables.addSuppressed(error, causeOfFailure)
                }
            }

            // Overwritten even when capture2 is null.
            self.closeCause = error
            // The state moves to ShutDown whatever it held before.
            self.state.value = RecomposerState.ShutDown
        }
        return Unit
    }

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // Case 0: a null error reads the DeferredValue's completed value into k. A
                // CancellationException sets a flag and clears three fields only when cancelling
                // the stored future returns true. Any other error is passed on.
                val error = p1 as Throwable?
                val self = capture1 as k
                if (error != null) {
                    if (error is CancellationException) {
                        self.d = true
                        val resolveFuture = self.b
                        if (resolveFuture != null && resolveFuture.b.cancel(true)) {
                            self.a = null
                            self.b = null
                            self.c = null
                        }
                    } else {
                        self.b(error)
                    }
                } else {
                    self.a((capture2 as DeferredValue).completedValue())
                }
                return Unit
            }

            1 -> {
                // Case 1: builds one screen rectangle per collected cell of the captured
                // RecyclerView, pads the list with zero rectangles for items outside the visible
                // range, and hands the result to the StartAction on the StartScope.
                val model = p1 as StartScope
                val view = capture2 as RecyclerView
                val probablyVisibleCells: MutableList<View?> = ArrayList()
                val childCount = view.childCount
                if (childCount > 0) {
                    var i = 0
                    while (i < childCount) {
                        // findViewById also searches descendants. A child without such a view adds
                        // nothing.
                        val box = view.getChildAt(i).findViewById<View>(2131296721)
                        if (box != null) {
                            probablyVisibleCells.add(box)
                        }
                        i++
                    }
                }
                val manager = view.layoutManager!!
                val itemCount = manager.G()
                var minVisibleItem: Int
                var maxVisibleItem: Int
                if (manager is GridLayoutManager) {
                    minVisibleItem = manager.U0()
                    maxVisibleItem = manager.V0()
                } else if (manager is LinearLayoutManager) {
                    minVisibleItem = manager.U0()
                    maxVisibleItem = manager.V0()
                } else if (manager is StaggeredGridLayoutManager) {
                    // Each span is scanned for a visible position from its end and from its start,
                    // with the direction swapped when span.owner.w is true. The largest end
                    // position and the smallest start position form the range.
                    val spanCount = manager.p
                    val lastPositions = IntArray(spanCount)
                    var spanIndex = 0
                    var currentSpanCount: Int
                    while (true) {
                        currentSpanCount = manager.p
                        if (spanIndex >= currentSpanCount) {
                            break
                        }
                        val span = manager.q[spanIndex]
                        val reversed = span.owner.w
                        val spanViews = span.views
                        lastPositions[spanIndex] = if (reversed) {
                            span.findVisiblePosition(0, spanViews.size, false, true, false)
                        } else {
                            span.findVisiblePosition(spanViews.size - 1, -1, false, true, false)
                        }
                        spanIndex++
                    }
                    val firstPositions = IntArray(currentSpanCount)
                    spanIndex = 0
                    while (spanIndex < manager.p) {
                        val span = manager.q[spanIndex]
                        val reversed = span.owner.w
                        val spanViews = span.views
                        firstPositions[spanIndex] = if (reversed) {
                            span.findVisiblePosition(spanViews.size - 1, -1, false, true, false)
                        } else {
                            span.findVisiblePosition(0, spanViews.size, false, true, false)
                        }
                        spanIndex++
                    }
                    // Starting from 0, negative positions leave the maximum at 0.
                    maxVisibleItem = 0
                    for (position in lastPositions) {
                        if (position > maxVisibleItem) {
                            maxVisibleItem = position
                        }
                    }
                    // With zero spans the arrays are empty, so the minimum defaults to 0 instead
                    // of reading firstPositions[0].
                    if (currentSpanCount == 0) {
                        minVisibleItem = 0
                    } else {
                        minVisibleItem = firstPositions[0]
                        for (position in firstPositions) {
                            if (position < minVisibleItem) {
                                minVisibleItem = position
                            }
                        }
                    }
                } else {
                    minVisibleItem = 0
                    maxVisibleItem = 0
                }
                // A negative start becomes 0, and an end above itemCount is pulled back to
                // itemCount - 1.
                if (minVisibleItem < 0) {
                    minVisibleItem = 0
                }

                if (maxVisibleItem > itemCount) {
                    maxVisibleItem = itemCount - 1
                }

                // Pad with empty cells for the items outside the visible range
                if (minVisibleItem > 0) {
                    while (1 <= minVisibleItem) {
                        minVisibleItem -= 1
                        probablyVisibleCells.add(0, null)
                    }
                }

                if (maxVisibleItem < itemCount) {
                    // Trailing nulls cover items after the range. With itemCount 10,
                    // minVisibleItem 3 and maxVisibleItem 6, three nulls go in front and 10 - 1 -
                    // 6 = 3 go behind, so four found cells give 3 + 4 + 3 = 10 entries.
                    var missingCells = itemCount - 1 - maxVisibleItem
                    while (1 <= missingCells) {
                        missingCells -= 1
                        probablyVisibleCells.add(null)
                    }
                }
                val array = probablyVisibleCells.toTypedArray()
                val destination = ArrayList<ViewBounds>()
                for (cell in array) {
                    val rect = ViewBounds()
                    // Padding entries get an all-zero rectangle. Real cells get their top-left
                    // from getLocationOnScreen plus their current width and height.
                    if (cell == null) {
                        rect.x = 0
                        rect.y = 0
                        rect.width = 0
                        rect.height = 0
                    } else {
                        val location = IntArray(2)
                        cell.getLocationOnScreen(location)
                        rect.x = location[0]
                        rect.y = location[1]
                        rect.width = cell.width
                        rect.height = cell.height
                    }
                    destination.add(rect)
                }
                model.viewBounds = destination
                (capture1 as StartAction).invoke(model)
                return Unit
            }

            2 -> {
                // Case 2: registers on the application context, but the returned
                // CallbacksRegistration holds the context that was captured.
                val context = capture1 as Context
                val applicationContext = context.applicationContext
                val callbacks = capture2 as ConfigurationCallbacks
                applicationContext.registerComponentCallbacks(callbacks)
                return CallbacksRegistration(context, callbacks)
            }

            3 -> {
                // Case 3: unregisters the handle under the registry lock, whether the argument
                // holds an error or null.
                val error = p1 as Throwable?
                val registry = capture1 as FrameCallbackRegistry
                val callback = capture2 as FrameCallbackHandle
                synchronized(registry.lock) {
                    registry.callbacks.remove(callback)
                }
                return Unit
            }

            4 -> {
                // Case 4: on completion removes the captured handle from the Choreographer stored
                // in the holder.
                val error = p1 as Throwable?
                ((capture1 as ChoreographerHolder).choreographer as Choreographer).removeFrameCallback(capture2 as FrameCallbackHandle)
                return Unit
            }

            5 -> {
                // Case 5: unless ref is disposed, stores the new content. With no lifecycle yet,
                // the owner's lifecycle is adopted, ref is passed to its a, and nothing is
                // composed here. Otherwise, when b() compares at or above CREATED, the content is
                // composed right away.
                val owners = p1 as ViewTreeOwners
                val ref = capture1 as LifecycleComposition
                if (!ref.disposed) {
                    val lifeCycle = owners.lifecycleOwner.lifecycle
                    val content = capture2 as ComposableLambda
                    ref.content = content
                    if (ref.lifecycle == null) {
                        ref.lifecycle = lifeCycle
                        lifeCycle.a(ref)
                    } else if (lifeCycle.b().compareTo(w_2.CREATED) >= 0) {
                        val func = ComposableLambdas.create(
                            -2000640158,
                            true,
                            ContentLambda(1, ref, content)
                        )
                        val parent = ref.composition
                        if (parent.isDisposed) {
                            throw IllegalStateException("The composition is disposed")
                        }

                        val _this = parent.parent as Recomposer
                        // Whether the composer was already composing decides whether objects are
                        // reported initialised straight after composing and whether the final
                        // report is skipped.
                        val diffErrors = parent.composer.isComposing
                        var cause: Exception? = null
                        try {
                            val action = ActionLambda(parent, 19)
                            // Index 14 has no branch, so this callback reaches the fall-through at
                            // the end of invoke and records each value it gets as a write on
                            // parent, with no ValueSet.
                            val c = CallbackAction(14, parent, null)
                            val snapshot = SnapshotKt.currentSnapshot()
                            // A read-only current snapshot gives null here, which leads to the
                            // IllegalStateException below.
                            val result = (snapshot as? MutableSnapshot)?.takeMutableSnapshot(action, c)
                            if (result == null) {
                                throw IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot")
                            }
                            try {
                                // The inner finally restores the prior current snapshot even if
                                // composeContent throws. The outer finally applies the child
                                // snapshot in every case before any exception reaches the catch.
                                val current = result.makeCurrent()
                                try {
                                    parent.composeContent(func)
                                } finally {
                                    Snapshot.restoreCurrent(current)
                                }
                            } finally {
                                Recomposer.applyAndCheck(result)
                            }
                        } catch (exception: Exception) {
                            // Any Exception from taking, entering or applying the snapshot, or
                            // from composing, goes to processCompositionError with parent instead
                            // of propagating.
                            cause = exception
                        }
                        if (cause != null) {
                            _this.processCompositionError(cause, parent)
                        } else {
                            if (!diffErrors) {
                                SnapshotKt.currentSnapshot().notifyObjectsInitialized()
                            }

                            synchronized(_this.stateLock) {
                                if ((_this.state.value as RecomposerState) > RecomposerState.ShuttingDown &&
                                    !_this.knownCompositions.contains(parent)
                                ) {
                                    _this.knownCompositions.add(parent)
                                }
                            }
                            var finished = false
                            try {
                                synchronized(_this.stateLock) {
                                    val pending = _this.pendingInsertions
                                    // A pending insertion is reported through RuntimeChecks.fail
                                    // on its first element. The resulting exception is processed,
                                    // and finished skips the remaining steps.
                                    if (pending.size > 0) {
                                        RuntimeChecks.fail(pending[0])
                                    }
                                }
                            } catch (exception: Exception) {
                                _this.processCompositionError(exception, parent)
                                finished = true
                            }

                            if (!finished) {
                                try {
                                    // Failures here are reported with no composition. After a
                                    // successful apply, a composer that was already composing sets
                                    // finished, so the closing notification is skipped.
                                    parent.applyChanges()
                                    parent.applyLateChanges()
                                    if (diffErrors) {
                                        finished = true
                                    }
                                } catch (exception: Exception) {
                                    _this.processCompositionError(exception, null)
                                    finished = true
                                }
                            }

                            if (!finished) {
                                SnapshotKt.currentSnapshot().notifyObjectsInitialized()
                            }
                        }
                    }
                }
                return Unit
            }

            6 -> {
                // Case 6: Unit is offered to the channel only when the argument equals the file's
                // name. A null argument never matches, because File names are non-null. Unit is
                // returned either way.
                val matches = (p1 as String?) == (capture1 as File).name
                val result = Unit
                if (matches) {
                    ChannelUtils.offer(capture2 as ProducerChannel, result)
                }
                return result
            }

            7 -> {
                // Case 7: runs the ActionLambda, closes the channel with the same error, then
                // drains it, giving each buffered element to DropHandlers.onDropped with that
                // error. Draining stops at the first null or ClosedToken.
                val error = p1 as Throwable?
                (capture1 as ActionLambda).invoke(error)
                val holder = capture2 as ChannelHolder
                (holder.channel as BufferedChannel).close(false, error)
                do {
                    var element: Any? = (holder.channel as BufferedChannel).poll()
                    if (element is ClosedToken) {
                        element = null
                    }
                    if (element != null) {
                        DropHandlers.onDropped.invoke(element, error)
                    }
                } while (element != null)
                return Unit
            }

            8 -> {
                val paramResult = p1 as ResultPayload
                // Case 8: a result code of -1 is forwarded with its data and
                // RequestCodes.toRequestCode(1) through capture1. Any other code finishes
                // capture2.
                if (paramResult.resultCode == -1) {
                    val b0 = capture1 as u_2
                    b0.j().i(RequestCodes.toRequestCode(1), paramResult.resultCode, paramResult.data)
                } else {
                    val d = capture2 as P_2
                    d.finish()
                }
                return Unit
            }

            9 -> {
                val error = p1 as Throwable?
                if (error is StopRequestException) {
                    val reason = error.stopReason
                    val work = capture1 as StoppableWork
                    work.stop(reason)
                }
                val token = capture2 as CancellableFuture<*>
                token.cancel(false)
                return Unit
            }

            10 -> {
                val state = p1 as ResultState
                // Case 10: cancels the captured job, then tries to send the ResultState to the
                // producer channel.
                val listener = capture1 as CancellableJob
                listener.cancel(null)
                val channel = capture2 as ProducerChannel
                channel.trySendValue(state)
                return Unit
            }

            11 -> {
                val error = p1 as Throwable?
                val registry = capture1 as AwaiterRegistry
                // Case 11: removes the referenced awaiter under the registry lock. If the ref is
                // still empty, this throws the exception a read of an unset lateinit property
                // gives, and nothing is removed.
                val awaiterRef = capture2 as Ref.ObjectRef<*>
                synchronized(registry.lock) {
                    val awaiters = registry.awaiters
                    val awaiter = awaiterRef.element
                        ?: throw UninitializedPropertyAccessException("lateinit property awaiter has not been initialized")
                    awaiters.remove(awaiter as Awaiter)
                }
                return Unit
            }

            12 -> {
                return removeFromList(p1)
            }

            13 -> {
                return shutdownWith(p1)
            }
        }
        // Reached by every index without a branch, such as 14. A null argument throws
        // NullPointerException at the !!. Otherwise the value is recorded as a write on the
        // Composition and also added to capture2 when that ValueSet is non-null.
        val value = p1!!
        (capture1 as Composition).recordWriteOf(value)
        (capture2 as ValueSet?)?.add(value)
        return Unit
    }
}

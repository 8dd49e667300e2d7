/*
 * Classifies a batch of pointer samples into one event code held in state. Two constructors fix
 * the code directly; the third reads a MotionEvent out of the clock's value and classifies it.
 */
package app.ordering

import android.view.MotionEvent
import common.Clock
import common.CropOptionsBuilder
import pointer.PointerSample

class PointerState {
    val items: List<PointerSample?>

    // 0 unknown, 1 press, 2 release, 3 move, 4 enter, 5 exit, 6 scroll
    var state: Int

    constructor() {
        // A single null sample, marked as a press.
        items = listOf(null)
        state = 1
    }

    constructor(pointerEvents: ArrayList<PointerSample>) {
        state = 0
        this.items = pointerEvents
    }

    constructor(pointers: List<PointerSample>, input: Clock) {
        items = pointers
        val holder = input.value as CropOptionsBuilder
        val buttonState =
            (holder.value as MotionEvent?)?.buttonState
        val metaState =
            (holder.value as MotionEvent?)?.metaState
        state = stateOf(pointers, holder.value as MotionEvent?)
    }

    private fun stateOf(
        pointers: List<PointerSample?>,
        ev: MotionEvent?
    ): Int {
        // Without an event, the first sample whose pressed flag changed decides: a release gives
        // 2, a new press gives 1, and no change in any sample gives 3. Every sample must be
        // non-null here.
        if (ev == null) {
            // derive the type from the pointers' pressed flags
            pointers.forEach { ptr ->
                if (ptr!!.previousPressed && !ptr.pressed) return 2
                if (!ptr.previousPressed && ptr.pressed) return 1
            }
            return 3
        }
        // Pointer-down and pointer-up count the same as the first down and the last up.
        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> 1
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> 2
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> 3
            MotionEvent.ACTION_HOVER_ENTER -> 4
            MotionEvent.ACTION_HOVER_EXIT -> 5
            MotionEvent.ACTION_SCROLL -> 6
            else -> 0
        }
    }
}

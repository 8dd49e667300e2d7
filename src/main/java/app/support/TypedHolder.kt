/*
 * Wraps one untyped target and casts it on each call to whatever that call needs: a RecyclerView
 * adapter for range notifications, the coloring activity for the undo and redo buttons, or a View
 * for hiding the soft keyboard. The target's type is not checked when it is stored, so calling a
 * method that does not match the wrapped object fails with a ClassCastException.
 */
package app.support

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.coloring.tasks.LoadDrawingCoroutine
import com.dradenex.coloring.editor.ColoringActivity
import kotlinx.coroutines.launch

open class TypedHolder {

    var target: Any? = null

    constructor() {}

    constructor(target: Any?) {
        this.target = target
    }

    fun notifyItemRangeChanged(itemStart: Int, count: Int) {
        (target as RecyclerView.Adapter<*>).notifyItemRangeChanged(itemStart, count)
    }

    fun toggleRedoButton(value: Boolean) {
        val activity = target as ColoringActivity
        activity.redoButton!!.apply {
            isEnabled = value
            alpha = if (value) 1f else 0.3f
        }
    }

    fun notifyItemRangeRemoved(itemStart: Int, count: Int) {
        (target as RecyclerView.Adapter<*>).notifyItemRangeRemoved(itemStart, count)
    }

    fun toggleUndoButton(value: Boolean) {
        val activity = target as ColoringActivity
        activity.undoButton!!.apply {
            isEnabled = value
            alpha = if (value) 1f else 0.3f
        }
        // The load is launched only when more than 10000 ms (10 s) have passed since
        // activity.lastTimestamp; it runs in the activity's lifecycleScope, and executor must be
        // set or !! throws.
        if (System.currentTimeMillis() - activity.lastTimestamp > 10000) {
            activity.lifecycleScope.launch(activity.executor!!) { LoadDrawingCoroutine(activity) }
        }
    }

    open fun onPerformAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    fun hideKeyboard() {
        val view = target as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}

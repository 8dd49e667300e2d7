/*
 * Adapts a one-argument function to a lifecycle Observer, calling it with each value passed to
 * onChanged.
 */
package app.gallery

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards to a function; equality and hash follow the wrapped function.
class ObserverDelegate(
    @JvmField val type: Int,
    @JvmField val function: (Any?) -> Any?
) : Observer<Any?>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // Two wrappers around the same function compare equal; anything that is not both Observer
        // and FunctionAdapter is unequal.
        return if (other is Observer<*> && other is FunctionAdapter) {
            function == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}

/*
 * Adapts a function taking a nullable value into a LiveData Observer that invokes it on each
 * change. Equality and hash code come from the wrapped function, so two wrappers around the same
 * function are equal.
 */
package app.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    type: Int,
    private val function: (T?) -> Any?
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function.equals(other.getFunctionDelegate())
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}

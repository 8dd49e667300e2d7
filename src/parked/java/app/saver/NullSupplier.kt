package app.saver

import functions.Function0Like
import kotlin.jvm.internal.Lambda

class NullSupplier(arity: Int) : Lambda<Any?>(arity), Function0Like {

    companion object {
        /**
         * The single shared instance has arity 0 and takes no arguments.
         */
        @JvmField
        val INSTANCE = NullSupplier(0)
    }

    /**
     * Always returns null.
     */
    override fun invoke(): Any? {
        return null
    }
}

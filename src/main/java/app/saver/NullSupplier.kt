/*
 * A no-argument function that always returns null, shared through the arity-zero INSTANCE.
 */
package app.saver

import kotlin.jvm.internal.Lambda

class NullSupplier(arity: Int) : Lambda<Any?>(arity), Function0<Any?> {

    companion object {
        @JvmField
        val INSTANCE = NullSupplier(0)
    }

    override fun invoke(): Any? {
        return null
    }
}

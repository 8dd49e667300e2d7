/*
 * A one-argument function that returns its argument unchanged; INSTANCE is the shared arity-one
 * instance.
 */
package app.saver

import kotlin.jvm.internal.Lambda

class IdentityRestoreLambda(arity: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return p1
    }

    companion object {
        @JvmField
        val INSTANCE = IdentityRestoreLambda(1)
    }
}

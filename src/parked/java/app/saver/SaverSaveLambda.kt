/*
 * A two-argument save function that passes its first argument to ReceiverChecks.check, then
 * returns the second unchanged; INSTANCE is shared.
 */
package app.saver

import functions.BinaryFunction
import kotlin.jvm.internal.Lambda
import saveable.ReceiverChecks

class SaverSaveLambda(arity: Int) : Lambda<Any?>(arity), BinaryFunction {
    override fun invoke(
        arg1: Any?,
        arg2: Any?
    ): Any? {
        ReceiverChecks.check(arg1)
        return arg2
    }

    companion object {
        @JvmField
        val INSTANCE = SaverSaveLambda(2)
    }
}

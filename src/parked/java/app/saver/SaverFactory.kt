package app.saver

import binding.AdBinding
import functions.BinaryFunction
import functions.Function1

object SaverFactory {

    // Builds the default pass-through saver once, when the class is first loaded.
    init {
        createSaver(SaverSaveLambda.INSTANCE, IdentityRestoreLambda.INSTANCE)
    }

    @JvmStatic
    fun createSaver(
        save: BinaryFunction,
        restore: Function1
    ): AdBinding {
        // Each call builds a new AdBinding with arity 2; the result built in the init block is
        // discarded.
        return AdBinding(2, save, restore)
    }
}

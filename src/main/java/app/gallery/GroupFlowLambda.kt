/*
 * Acts as one step of a flow transform: it gets a collector and one upstream value and emits
 * according to kind. Kind 0 turns a group id into that group's unlock flow. Kind 1 emits a
 * one-argument transform's result. Kind 2 emits a two-argument transform's result over a pair.
 */
package app.gallery

import com.dradenex.coloring.crossstitch.ui.gallery.PictureListViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class GroupFlowLambda private constructor(
    val kind: Int,
    val receiver: Any
) : suspend (FlowCollector<Any?>, Any?) -> Unit {

    /**
     * The two function constructors differ only by the function's arity, and the arity picks kind
     * 1 or kind 2.
     */
    constructor(transform: suspend (Any?) -> Any?) : this(1, transform)

    constructor(viewModel: PictureListViewModel) : this(0, viewModel)

    constructor(transform: suspend (Any?, Any?) -> Any?) : this(2, transform)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        when (kind) {
            0 -> {
                // For example, a value of 7 observes the state key group_7.
                val groupId = (value as Number).toInt()
                val source = (receiver as PictureListViewModel).gameStateRepository.gameStateDao.observeGameState("group_$groupId")
                // the group's values pass through two stages before reaching the collector: the
                // stored value becomes "unlocked" (1), and repeats are dropped
                collector.emitAll(source.map { it == 1 }.distinctUntilChanged())
            }

            1 -> {
                val transform = receiver as suspend (Any?) -> Any?
                collector.emit(transform(value))
            }

            else -> {
                // The value must be an array of at least two items, and only the first two are
                // passed on.
                val args = value as Array<Any?>
                val transform = receiver as suspend (Any?, Any?) -> Any?
                collector.emit(transform(args[0], args[1]))
            }
        }
    }
}

package app.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A game-state value flow mapped for display: the count, with a missing row read as 0.
 */
class MappedFlow(val source: Flow<Int?>, val kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect { value ->
            collector.emit(value ?: 0)
        }
    }
}

/*
 * Walks a GridAdapter through a supplied entry iterator, keeping one element of lookahead: next
 * holds the element to hand out and previous the one just returned. A modification count taken at
 * construction is checked against the map's current record before remove, and SnapshotMapEntry
 * checks and refreshes it the same way in setValue.
 */
package snapshot.map

import java.util.ConcurrentModificationException

/**
 * Iterates a [GridAdapter]; [type] 0 yields entries, 1 yields keys, anything else yields values.
 */
class SnapshotMapIterator(
    val map: GridAdapter,
    private val iterator: Iterator<MutableMap.MutableEntry<Any?, Any?>>,
    private val type: Int
) : MutableIterator<Any?> {

    var previous: MutableMap.MutableEntry<Any?, Any?>? = null
        private set
    private var next: MutableMap.MutableEntry<Any?, Any?>? = null
    var expectedModCount = map.currentRecord().modification
        internal set

    init {
        // Primes next so hasNext is correct before the first call.
        advance()
    }

    private fun advance() {
        previous = next
        next = if (iterator.hasNext()) iterator.next() else null
    }

    override fun hasNext(): Boolean = next != null

    override fun next(): Any? {
        return when (type) {
            0 -> {
                // Entries advance first so SnapshotMapEntry can read the returned element from
                // previous.
                advance()
                previous ?: throw IllegalStateException()
                SnapshotMapEntry(this)
            }

            1 -> {
                val n = next ?: throw IllegalStateException()
                advance()
                n.key
            }

            else -> {
                val n = next ?: throw IllegalStateException()
                advance()
                n.value
            }
        }
    }

    override fun remove() {
        if (map.currentRecord().modification != expectedModCount) throw ConcurrentModificationException()
        val p = previous ?: throw IllegalStateException()
        map.remove(p.key)
        previous = null
        expectedModCount = map.currentRecord().modification
    }
}

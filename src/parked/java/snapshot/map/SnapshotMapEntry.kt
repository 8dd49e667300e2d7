/*
 * Entry returned by SnapshotMapIterator that copies the iterator's previous key and value when
 * built. setValue writes through to the map, then re-reads the modification count so the
 * iterator's next remove does not throw.
 */
package snapshot.map

class SnapshotMapEntry(
    val owner: SnapshotMapIterator
) : MutableMap.MutableEntry<Any?, Any?> {

    override val key: Any? = owner.previous!!.key
    private var currentValue: Any? = owner.previous!!.value

    override val value: Any?
        get() = currentValue

    override fun setValue(newValue: Any?): Any? {
        val owner = owner
        if (owner.map.currentRecord().modification != owner.expectedModCount) throw ConcurrentModificationException()
        val oldValue = currentValue
        owner.map.put(key, newValue)
        owner.expectedModCount = owner.map.currentRecord().modification
        currentValue = newValue
        return oldValue
    }
}

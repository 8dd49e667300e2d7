/*
 * A mutable set of Any? whose storage is a BackingMap. Size, membership, add, remove and clear go
 * straight to the map. Bulk operations call checkMutable first, then use the base class's
 * per-element loops. Serialization replaces the set with a SerializedSet, but only once the
 * backing map reports isReady.
 */
package app.collect.backing

import app.collect.MutableSetBase
import java.io.NotSerializableException
import java.io.Serializable

class BackedSet(val backing: BackingMap) : MutableSetBase<Any?>(), Serializable {

	constructor() : this(BackingMap())

	override val size: Int
		get() = backing.size

	/**
	 * Reports a change only when backing.put returns a non-negative value.
	 */
	override fun add(element: Any?) = backing.put(element) >= 0

	override fun addAll(elements: Collection<Any?>): Boolean {
		backing.checkMutable()
		return super.addAll(elements)
	}

	override fun remove(element: Any?): Boolean {
		backing.checkMutable()
		val idx = backing.indexOf(element)
		return if (idx < 0) false else {
			backing.removeAt(idx)
			true
		}
	}

	override fun removeAll(elements: Collection<Any?>): Boolean {
		backing.checkMutable()
		return super.removeAll(elements)
	}

	override fun retainAll(elements: Collection<Any?>): Boolean {
		backing.checkMutable()
		return super.retainAll(elements)
	}

	override fun clear() = backing.clear()

	override fun iterator() = BackingIterator(backing, 1)

	override fun contains(element: Any?) = backing.containsKey(element)

	override fun isEmpty() = backing.isEmpty()

	@Throws(NotSerializableException::class)
	private fun writeReplace(): Any =
		if (backing.isReady) SerializedSet(this, 1)
		else throw NotSerializableException("The set cannot be serialized while it is being built.")

	companion object {
		// Shares the single BackingMap.EMPTY_BACKING instance.
		val EMPTY = BackedSet(BackingMap.EMPTY_BACKING)
	}
}

/*
 * Pairs two chains. A target matches only if both chains match it. fold visits the outer chain's
 * elements before the inner chain's. Equality and hashing compare the pair, part by part.
 */
package chain

import elements.Element
import target.Target

internal class CombinedChain(val outer: Chain, val inner: Chain) :
    Chain {

    override fun matches(target: Target): Boolean {
        return outer.matches(target) && inner.matches(target)
    }

    override fun <T> fold(initial: T, operation: (T, Element) -> T): T =
        inner.fold(outer.fold(initial, operation), operation)

    override fun equals(other: Any?): Boolean {
        return other is CombinedChain && outer == other.outer && inner == other.inner
    }

    override fun hashCode(): Int {
        return outer.hashCode() + inner.hashCode() * 31
    }

    /**
     * For outer element a and inner element b, the fold yields "a, b", so this returns "[a, b]".
     */
    override fun toString(): String = "[${fold("", ChainDescriber::invoke)}]"
}

/*
 * Acts as the identity chain: then returns the other chain, every target matches, and fold returns
 * initial untouched.
 */
package chain

import elements.Element
import target.Target

object EmptyChain : Chain {
    override infix fun then(other: Chain): Chain = other

    override fun matches(target: Target): Boolean = true

    override fun <T> fold(initial: T, operation: (T, Element) -> T): T  = initial

    override fun toString(): String = "Modifier"
}

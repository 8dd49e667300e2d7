/*
 * A composable matcher over elements. then links two chains into a CombinedChain, except that an
 * EmptyChain on the right leaves this chain unchanged.
 */
package chain

import elements.Element
import target.Target

interface Chain {

    infix fun then(other: Chain): Chain {
        if (other === EmptyChain) return this
        return CombinedChain(this, other)
    }

    fun matches(target: Target): Boolean

    fun <T> fold(initial: T, operation: (T, Element) -> T): T
}

/*
 * A fold operation that joins the elements' strings with ", " and puts no separator before the
 * first one.
 */
package chain

import elements.Element

object ChainDescriber : Function2<String, Element, String> {
    override fun invoke(acc: String, element: Element): String {
        return if (acc.isEmpty()) "$element" else "$acc, $element"
    }
}

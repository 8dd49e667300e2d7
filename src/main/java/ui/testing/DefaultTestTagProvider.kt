/*
 * Returns the fixed tag "DEFAULT_TEST_TAG" each time it is invoked as a zero-argument function.
 */
package ui.testing

import kotlin.jvm.internal.Lambda

object DefaultTestTagProvider : Lambda<String>(0), () -> String {
    override fun invoke(): String = "DEFAULT_TEST_TAG"
}

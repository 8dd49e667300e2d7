/*
 * Renders the popup's content, passing the scope and x with its lowest bit forced on (4 becomes 5,
 * 5 stays 5); the incoming Int is ignored.
 */
package ui.testing

import androidx.compose.ui.window.PopupLayout
import composition.ChangedFlags
import composition.ComposeScope
import kotlin.jvm.internal.Lambda

class PopupLayoutContent(val popupLayout: PopupLayout, val x: Int) : Lambda<Unit>(2), (ComposeScope, Int) -> Unit {
    override fun invoke(p1: ComposeScope, p2: Int) {
        popupLayout.a(p1, ChangedFlags.update(x or 1))
    }
}

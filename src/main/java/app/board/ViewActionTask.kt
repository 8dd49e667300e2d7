/*
 * Runs one deferred action chosen by kind. Kinds 0 and 1 remove the banner or the tip drawable
 * from the view's overlay and clear that field. Kind 2 builds a map from alternative JSON names to
 * element indexes for a descriptor. Kind 3 removes a drawable from the activity's knitting view,
 * and any other kind does the same and then invalidates the view.
 */
package app.board

import android.graphics.drawable.Drawable
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import java.util.LinkedHashMap

@OptIn(ExperimentalSerializationApi::class)
class ViewActionTask(val kind: Int, val target: Any, val argument: Any) : () -> Any {
    /**
     * Each branch casts target and argument to the types its kind expects, so a mismatch throws
     * ClassCastException. Branches other than 2 return Unit.
     */
    override operator fun invoke(): Any = when (kind) {
        0 -> {
            val v = target as KnittingView
            v.overlay.remove(argument as LayeredDrawable)
            v.bannerDrawable = null
            Unit
        }
        1 -> {
            val v = target as KnittingView
            v.overlay.remove(argument as IconTextDrawable)
            v.tipDrawable = null
            Unit
        }
        2 -> {
            val out = LinkedHashMap<String, Any?>()
            val gameRule = argument as Json
            val solution = target as SerialDescriptor
            // Names are lowercased only when the Json config decodes enums case-insensitively and
            // the descriptor is an enum.
            val caseInsens = gameRule.configuration.decodeEnumsCaseInsensitive && solution.kind == SerialKind.ENUM
            val w = solution.elementsCount

            for (idx in 0 until w) {
                val keys = solution.getElementAnnotations(idx).filterIsInstance<JsonNames>()
                // Names are added only when the index holds exactly one JsonNames; zero or
                // several add nothing.
                keys.singleOrNull()?.names?.let { nameStrings ->
                    for (nameStr in nameStrings) putName(out, solution, if (caseInsens) nameStr.lowercase() else nameStr, idx)
                }
                // The element's own name is added only in case-insensitive mode. For example, enum
                // entry "Red" with @JsonNames("r") maps both "r" and "red" to its index.
                val nameStr = if (caseInsens) solution.getElementName(idx).lowercase() else null
                nameStr?.let { putName(out, solution, it, idx) }
            }
            // An empty result returns the shared empty map, never an empty copy.
            if (out.isEmpty()) emptyMap<String, Any?>() else out
        }
        3 -> {
            (target as KnittingActivity).binding.knittingView.removeDrawable(argument as Drawable)
            Unit
        }
        else -> {
            val act = target as KnittingActivity
            act.binding.knittingView.removeDrawable(argument as Drawable)
            act.binding.knittingView.invalidate()
            Unit
        }
    }

    // A name may stand for one element only.
    private fun putName(out: MutableMap<String, Any?>, descriptor: SerialDescriptor, name: String, index: Int) {
        // Values in out are always element indexes, so the Int cast holds. The message names both
        // properties that claim the name.
        if (name in out) {
            throw SerializationException(
                "The suggested name '$name' for property ${descriptor.getElementName(index)} is already one of the names for property " +
                    "${descriptor.getElementName(out[name] as Int)} in $descriptor"
            )
        }
        out[name] = index
    }
}

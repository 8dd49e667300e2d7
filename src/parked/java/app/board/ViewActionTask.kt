package app.board

import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.ui.view.KnittingView
import java.util.LinkedHashMap

/**
 * Casts depend on kind, so a mismatched target or argument throws ClassCastException. Any kind
 * other than 0 to 3 runs the refresh branch.
 */
class ViewActionTask(val kind: Int, val target: Any, val argument: Any) : () -> Any {
    override operator fun invoke(): Any = when (kind) {
        0 -> {
            val v = target as KnittingView
            v.overlay.remove(argument as BannerDrawable)
            v.bannerDrawable = null
            Unit
        }
        1 -> {
            val v = target as KnittingView
            v.overlay.remove(argument as TipDrawable)
            v.tipDrawable = null
            Unit
        }
        2 -> {
            val out = LinkedHashMap<String, Any?>()
            val gameRule = argument as Q8.b_2
            val solution = target as N8.f_2
            // When true, every name is lowercased before insertion.
            val caseInsens = gameRule.a.m && solution.e() == N8.h_2.l
            R8.l_2.k(solution, gameRule)
            val w = solution.f()

            for (idx in 0 until w) {
                val keys = solution.h(idx).filterIsInstance<Q8.p_2>()
                // Names are added only when the index holds exactly one Q8.p_2; zero or several
                // add nothing.
                keys.singleOrNull()?.names()?.let { nameStrings ->
                    for (nameStr in nameStrings) R8.l_2.c(out, solution, if (caseInsens) nameStr.lowercase() else nameStr, idx)
                }
                val nameStr = if (caseInsens) solution.g(idx).lowercase() else null
                nameStr?.let { R8.l_2.c(out, solution, it, idx) }
            }
            // An empty result returns b8.w_2.a, never an empty map.
            if (out.isEmpty()) b8.w_2.a else out
        }
        3 -> {
            (target as KnittingActivity).binding.knittingView.runAction(argument as BoardAction)
            Unit
        }
        else -> {
            val act = target as KnittingActivity
            act.binding.knittingView.runAction(argument as BoardRefreshAction)
            act.binding.knittingView.invalidate()
            Unit
        }
    }
}

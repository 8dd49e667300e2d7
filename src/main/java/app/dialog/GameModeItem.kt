/*
 * Immutable values for one level row, built by GameModeDialogFragment.createLevelItems and bound
 * to row views by GameModeAdapter.
 */
package app.dialog

import android.text.SpannableStringBuilder
import android.util.Size

data class GameModeItem(
    val level: Int,
    val size: Size,
    val colors: Int,
    val colorNumText: SpannableStringBuilder,
    val stitchNumText: SpannableStringBuilder,
    val description: String,
    val bgResId: Int,
    val showBadge: Boolean,
    val enable: Boolean,
    val onlyForVip: Boolean
)

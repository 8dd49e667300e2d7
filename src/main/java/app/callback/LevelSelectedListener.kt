package app.callback

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import app.dialog.GameModeItem
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.processBitmapCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The level picker's listener: the chosen level builds the pattern of working with its size and
 * colour count, off the main thread.
 */
class LevelSelectedListener(
    val activity: KnittingActivity,
    val working: Bitmap,
    val colors: Ref.ObjectRef<*>,
    val flags: Ref.ObjectRef<*>,
    val work: Work?,
    val kind: Int
) : (GameModeItem) -> Unit {
    override fun invoke(level: GameModeItem) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            processBitmapCoroutine(activity, working, level, colors, flags, work)
        }
    }
}

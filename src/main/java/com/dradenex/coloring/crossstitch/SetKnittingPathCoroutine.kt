/*
 * Sets the referenced Work's knittingPath to a PNG in the knitting directory named after the view
 * model's startTime, so a startTime of 42 gives <dir>/work_42.png, and the caller sees the change
 * through the shared Ref.
 */
package com.dradenex.coloring.crossstitch

import com.dradenex.coloring.crossstitch.model.Work
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import util.DensityUtils

internal class SetKnittingPathCoroutine(val activity: KnittingActivity, val workRef: Ref.ObjectRef<Work>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        workRef.element.knittingPath =
            DensityUtils.getKnittingDir(activity)
                .absolutePath + File.separator + "work_" + activity.viewModel.startTime + ".png"
    }
}

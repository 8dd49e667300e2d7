/*
 * Finds the Work behind the current knitting session, by id or by source path, and then shows the
 * share dialog for it on the main thread.
 */
package com.dradenex.coloring.crossstitch

import com.dradenex.coloring.crossstitch.model.Work
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShowShareWorkDialogCoroutine(val activity: KnittingActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ref = Ref.ObjectRef<Work?>()
        // When the view model is pending, no lookup runs and the share dialog receives a null
        // work.
        val work: Work? = if (activity.viewModel.isPending) {
            null
        } else {
            val workId = activity.viewModel.workId
            // A null id and -1 both count as no id, so the lookup falls back to the source path,
            // and knittingPath must then be non-null or !! throws.
            if (workId == null || workId == -1) {
                val path = activity.viewModel.knittingPath!!
                activity.viewModel.repository.findBySrcPath(path)
            } else {
                val repository = activity.viewModel.repository
                repository.findWork(activity.viewModel.workId!!)
            }
        }
        ref.element = work
        // The repository lookup runs on the caller's dispatcher, and only the dialog call switches
        // to Main.
        withContext(Dispatchers.Main) { showShareWorkDialog(activity, ref) }
    }
}

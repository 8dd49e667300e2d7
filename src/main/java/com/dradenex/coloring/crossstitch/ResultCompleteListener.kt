/*
 * Stores the Play review request's ReviewInfo on the activity when the task succeeds. On failure
 * reviewResult keeps its previous value.
 */
package com.dradenex.coloring.crossstitch

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo

class ResultCompleteListener(val activity: KnittingActivity) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            activity.reviewResult = task.result
        }
    }

}

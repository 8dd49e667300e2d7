/*
 * Reads the activity's coloringUid and coloringWid and passes both to saveCommunityFavorite when
 * run as a suspend block.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.CoroutineScope

internal class ActivityStateCoroutine(val activity: KnittingActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var uid = activity.coloringUid
        var wid = activity.coloringWid
        activity.saveCommunityFavorite(uid, wid)
    }
}

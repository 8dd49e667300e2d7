/*
 * Looks up soundId in the activity's sound map and plays that sample once at full volume.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.CoroutineScope

internal class PlaySoundCoroutine(val activity: KnittingActivity, val soundId: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val soundPool = activity.soundPool!!
        val map = activity.soundIds!!
        // Each !! throws NullPointerException if the pool, the map or the entry for soundId is
        // null.
        val seq = map[soundId]!!
        soundPool.play(seq, 1.0f, 1.0f, 1, 0, 1.0f)
    }
}

package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.delay

// Waits out the rest of the backoff, then loads the rewarded ad again.
suspend fun RewardedRetryJob(delayMillis: Int, elapsed: Long, app: KnittingApp) {
    // The only caller passes elapsed below delayMillis minus 500, so this waits over 500 ms.
    delay(delayMillis - elapsed)
    app.loadRewardedAd()
}

/*
 * Suspends until a load-status flow turns terminal, then reports a load failure as a failed
 * Result.
 */
package com.selbenex.pilotkit.common.extension

import com.sytenix.LoadStatus
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

suspend fun StateFlow<LoadStatus>.awaitTerminal(): Result<Unit> {
    // A StateFlow replays its current value, so an already-terminal status returns at once.
    val status = first { it.isTerminal }
    return if (status is LoadStatus.FailedToLoad) {
        Result.failure(status.error)
    } else {
        Result.success(Unit)
    }
}

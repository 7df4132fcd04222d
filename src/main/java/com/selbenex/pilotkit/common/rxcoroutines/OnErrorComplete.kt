package com.selbenex.pilotkit.common.rxcoroutines

import kotlin.coroutines.cancellation.CancellationException

internal suspend fun onErrorComplete(block: suspend () -> Unit) {
    try {
        // Only Exception is caught; Error still propagates. CancellationException is rethrown
        // so that cancellation still propagates.
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
    }
}

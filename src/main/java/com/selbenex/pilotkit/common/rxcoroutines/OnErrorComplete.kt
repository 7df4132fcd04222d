package com.selbenex.pilotkit.common.rxcoroutines

internal suspend fun onErrorComplete(block: suspend () -> Unit) {
    try {
        // Only Exception is caught; Error still propagates. CancellationException is an Exception,
        // so it is swallowed too.
        block()
    } catch (_: Exception) {
    }
}

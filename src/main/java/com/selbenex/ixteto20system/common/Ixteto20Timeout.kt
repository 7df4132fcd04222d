/*
 * Shared timing constants: a 500 ms retry delay and a 10 s timeout.
 */
package com.selbenex.ixteto20system.common

internal object Ixteto20Timeout {
    const val RETRY_MS = 500L

    const val TIMEOUT_S = 10L
}

/*
 * Shared timing constants: a ten-second timeout and a 100 ms retry interval.
 */
package com.selbenex.dji4system.common

object DpsTimeout {

    /**
     * timeout in seconds
     */
    const val TIMEOUT_S = 10L

    /**
     * retry interval in milliseconds
     */
    const val RETRY_MS = 100L

}

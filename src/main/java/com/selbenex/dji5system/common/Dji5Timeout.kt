package com.selbenex.dji5system.common

/**
 * Internal, so only this module reads them; TIMEOUT_S (10) and RETRY_S (2) share one unit.
 */
object Dji5Timeout {
    // region Properties
    /**
     * Properties
     */

    internal const val RETRY_S = 2L

    internal const val TIMEOUT_S = 10L
    // endregion
}

/*
 * Holds log tags, retry settings and one process-wide message counter. getSequence hands out
 * increasing ints starting from 1.
 */
package com.ixteto.drone.sdk.pbprotocol.constants

import java.util.concurrent.atomic.AtomicInteger

object Constants {

    const val MSDK_TAG = "MSDK"
    const val MSDK_PROTO_TAG = "MSDK_PROTO"
    const val MSDK_ERROR_TAG = "MSDK_PROTO_ERROR"
    const val CLOUD_API_TAG = "CloudApi"
    const val MSDK_UPGRADE = "SystemUpgrade"
    private const val MAX_SEQUENCE = 2147483637
    const val RETRY_COUNTS = 5
    const val RETRY_DELAY_TIMES = 2000L


    private var messageSequence: AtomicInteger = AtomicInteger(0)

    /**
     * Example: if the counter reaches 2147483638, which is past the cap, it is reset to 0 and 1 is
     * returned. The count therefore restarts instead of running on toward Int.MAX_VALUE.
     */
    fun getSequence(): Int {
        var sequence = messageSequence.incrementAndGet()
        if (sequence > MAX_SEQUENCE) {
            messageSequence.set(0)
            sequence = messageSequence.incrementAndGet()
        }
        return sequence
    }
}

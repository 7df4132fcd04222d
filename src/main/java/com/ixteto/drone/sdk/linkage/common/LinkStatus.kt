/*
 * Maps native control-link status codes 0–3 to named states; every other code becomes UNKNOWN(-1).
 */
package com.ixteto.drone.sdk.linkage.common

enum class LinkStatus(val value: Int) {
    // liveStream control link status
    LTE_CTRL_LINK_STATUS_ACTIVE(0),            // active link   (主要链路)
    LTE_CTRL_LINK_STATUS_PREPARE(1),           // prepare link  (备用链路)
    LTE_CTRL_LINK_STATUS_DNS_FAILED(2),        // dns fail
    LTE_CTRL_LINK_STATUS_CONNECT_FAILED(3),    // connect fail

    UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun get(
            type: Int
        ): LinkStatus {
            // The match uses literal numbers, not each constant's value, so a new code needs both
            // a constant and a branch. For example, get(4) and get(-1) both return UNKNOWN.
            return when (type) {
                0 -> LTE_CTRL_LINK_STATUS_ACTIVE
                1 -> LTE_CTRL_LINK_STATUS_PREPARE
                2 -> LTE_CTRL_LINK_STATUS_DNS_FAILED
                3 -> LTE_CTRL_LINK_STATUS_CONNECT_FAILED

                else -> UNKNOWN
            }
        }
    }

}

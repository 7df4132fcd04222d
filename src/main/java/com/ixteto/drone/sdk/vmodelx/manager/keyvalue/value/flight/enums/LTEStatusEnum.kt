/*
 * Translates integer network-status codes 0 to 4 into LTEStatusEnum constants through findEnum's
 * linear scan.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class LTEStatusEnum(var value: Int) {
    NET_STATUS_NOT_SUPPORT(0),
    NET_STATUS_DISABLE(1),
    NET_STATUS_DISCONNECT(2),
    NET_STATUS_UNREACHABLE(3),
    NET_STATUS_CONNECT(4)
    ;

    companion object {
        fun findEnum(value: Int): LTEStatusEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // An unmatched code, such as 7, is reported as NET_STATUS_NOT_SUPPORT, the same
            // constant as code 0.
            return NET_STATUS_NOT_SUPPORT
        }
    }
}

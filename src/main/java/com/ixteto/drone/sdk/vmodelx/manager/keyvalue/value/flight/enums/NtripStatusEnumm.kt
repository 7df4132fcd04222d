/*
 * Maps Ntrip connection-status codes 0 to 5 onto enum constants; findEnum returns the constant
 * with the equal value.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

/**
 * @description:Ntrip服务器返回状态
 */
enum class NtripStatusEnumm(var value: Int) {
    RTK_STATUS_NOT_SUPPORT(0),
    RTK_STATUS_DISCONNECT(1),
    RTK_STATUS_CONNECT(2),
    RTK_STATUS_ACCOUNT_INVALID(3),
    RTK_STATUS_NO_GPGGA(4),
    RTK_STATUS_DISABLE(5)
    ;

    companion object {
        fun findEnum(value: Int): NtripStatusEnumm {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Any code outside 0..5 is reported as RTK_STATUS_NOT_SUPPORT, the same as code 0.
            return RTK_STATUS_NOT_SUPPORT
        }
    }
}

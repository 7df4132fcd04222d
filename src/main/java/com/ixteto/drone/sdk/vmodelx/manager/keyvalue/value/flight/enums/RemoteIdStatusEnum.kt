/*
 * Decodes integer codes 0, 1 and 2 into RemoteIdStatusEnum constants using findEnum's linear
 * search.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class RemoteIdStatusEnum(val value: Int) {
    CLOSED(0),
    OPEN(1),
    AUTO_CHECK_ERROR(2),
    UNKNOWN(-1)
    ;

    companion object {
        fun findEnum(value: Int): RemoteIdStatusEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Any other code, including -1, returns UNKNOWN.
            return UNKNOWN
        }
    }
}

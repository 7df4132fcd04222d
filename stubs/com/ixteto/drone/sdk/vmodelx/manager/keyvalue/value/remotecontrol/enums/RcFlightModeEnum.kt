// Stand-in for the drone SDK's enum RcFlightModeEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums

enum class RcFlightModeEnum(val value: Int) {
    UNKNOWN(-1),
    ;

    companion object {
        @JvmStatic
        fun findEnum(value: Int): RcFlightModeEnum = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}

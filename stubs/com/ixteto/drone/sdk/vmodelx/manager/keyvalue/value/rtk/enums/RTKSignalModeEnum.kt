// Stand-in for the drone SDK's enum RTKSignalModeEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums

enum class RTKSignalModeEnum(val value: Int) {
    ALL_SINGLE_MODE(0),
    ;

    companion object {
        @JvmStatic
        fun findEnum(value: Int): RTKSignalModeEnum = entries.firstOrNull { it.value == value } ?: ALL_SINGLE_MODE
    }
}

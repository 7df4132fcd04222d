// Stand-in for the drone SDK's enum ControlMode (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.data

enum class ControlMode(val value: Int) {
    SINGLE(0),
    UNKNOWN(-1),
    ALL(1),
    ;

    companion object {
        @JvmStatic
        fun find(value: Int): ControlMode = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}

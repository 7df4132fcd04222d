// Stand-in for the drone SDK's enum RcButtonStateEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums

enum class RcButtonStateEnum(val value: Int) {
    CLICK(0),
    ;

    companion object {
        @JvmStatic
        fun findEnum(value: Int): RcButtonStateEnum = entries.firstOrNull { it.value == value } ?: CLICK
    }
}

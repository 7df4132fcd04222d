// Stand-in for the drone SDK's enum RcOperateModeEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums

enum class RcOperateModeEnum(val value: Int) {
    UNKNOWN(-1),
    ;
}

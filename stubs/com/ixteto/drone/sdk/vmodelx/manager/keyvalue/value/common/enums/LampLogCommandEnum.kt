// Stand-in for the drone SDK's enum LampLogCommandEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class LampLogCommandEnum(override val value: Int) : LampCommand {
    STOP(0),
    START(1),
    ;
}

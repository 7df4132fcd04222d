// Stand-in for the drone SDK's enum LampUpgradeServiceCmdEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class LampUpgradeServiceCmdEnum(override val value: Int) : LampCommand {
    CLOSE(0),
    SUCCESS(1),
    FAILED(2),
    START(3),
    ;
}

// Stand-in for the drone SDK's enum ThrowingGearValidEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class ThrowingGearValidEnum(val value: Int) {
    VALID(0),
    ;
}

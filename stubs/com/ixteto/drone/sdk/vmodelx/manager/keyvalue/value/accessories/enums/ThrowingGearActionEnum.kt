// Stand-in for the drone SDK's enum ThrowingGearActionEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class ThrowingGearActionEnum(val value: Int) {
    ACTION_THROW(0),
    NO_THROW(1),
    ;
}

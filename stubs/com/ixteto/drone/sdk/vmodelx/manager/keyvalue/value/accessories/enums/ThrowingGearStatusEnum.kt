// Stand-in for the drone SDK's enum ThrowingGearStatusEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class ThrowingGearStatusEnum(val value: Int) {
    HAVE_BEEN_THROWN(0),
    NOT_THROWN(1),
    ;
}

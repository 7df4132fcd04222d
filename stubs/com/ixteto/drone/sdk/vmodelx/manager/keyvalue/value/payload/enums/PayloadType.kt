// Stand-in for the drone SDK's enum PayloadType (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.enums

enum class PayloadType(val value: Int) {
    PAYLOAD_LIGHT_SPEAKER(0),
    PAYLOAD_UNKNOWN(-1),
    PAYLOAD_THROWER(1),
    PAYLOAD_POWER(2),
    ;
}

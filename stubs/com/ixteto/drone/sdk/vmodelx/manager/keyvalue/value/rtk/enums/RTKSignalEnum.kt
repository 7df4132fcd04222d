// Stand-in for the drone SDK's enum RTKSignalEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums

enum class RTKSignalEnum(val value: Int) {
    UNKNOWN(-1),
    NETWORK(0),
    MOBILE_NETWORK_SERVICES(1),
    ;
}

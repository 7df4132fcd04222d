// Stand-in for the drone SDK's enum DeviceNetworkStatusType (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

enum class DeviceNetworkStatusType(val value: Int) {
    DISMISS(0),
    SUCCESS(1),
    STARTED(2),
    OUT_GROUP(3),
    ;
}

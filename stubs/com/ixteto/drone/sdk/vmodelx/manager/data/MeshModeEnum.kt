// Stand-in for the drone SDK's enum MeshModeEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.data

enum class MeshModeEnum(val value: Int) {
    STANDARD(0),
    ;
}

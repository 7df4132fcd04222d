// Stand-in for the drone SDK's enum AutoModeEnum (the entries its callers name; state is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class AutoModeEnum(val state: Int) {
    NORMAL(0),
    ;
}

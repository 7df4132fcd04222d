// Stand-in for the drone SDK's enum WarnShowLevelEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager

enum class WarnShowLevelEnum(val value: Int) {
    All(0),
    Strong(1),
    StrongAndMiddle(2),
    ;
}

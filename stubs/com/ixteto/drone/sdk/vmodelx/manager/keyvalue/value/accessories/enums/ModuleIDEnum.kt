// Stand-in for the drone SDK's enum ModuleIDEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class ModuleIDEnum(val value: Int) {
    SPOTLIGHT(0),
    LOUDSPEAKER(1),
    ;
}

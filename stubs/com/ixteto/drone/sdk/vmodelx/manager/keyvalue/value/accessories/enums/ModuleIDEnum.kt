// Stand-in for the drone SDK's enum ModuleIDEnum: the light-speaker's modules (value = position = the id on the wire; 1 is the spotlight).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class ModuleIDEnum(val value: Int) {
    LOUDSPEAKER(0),
    SPOTLIGHT(1),
}

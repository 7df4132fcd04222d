// Stand-in for the drone SDK's enum SpotLightActionEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class SpotLightActionEnum(val value: Int) {
    OPEN(0),
    FLASH_MODE(1),
    CLOSE(2),
    ADJUST_BRIGHTNESS(3),
    ;
}

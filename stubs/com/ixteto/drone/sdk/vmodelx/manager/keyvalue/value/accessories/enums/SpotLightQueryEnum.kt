// Stand-in for the drone SDK's enum SpotLightQueryEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class SpotLightQueryEnum(val value: Int) {
    SWITCH_STATUS(0),
    BRIGHTNESS_LEVEL(1),
    FLASH_MODE(2),
    ;
}

/*
 * Names the speed gear levels by integer code, with findEnum mapping a raw code to its gear.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class GearLevelEnum(var value: Int) {
    UNKNOWN(0x00),
    SMOOTH(0x01),
    NORMAL(0x02),
    SPORT(0x03),
    LOW_SPEED(0x04);

    companion object {
        fun findEnum(value: Int): GearLevelEnum {
            GearLevelEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes outside 0x01 to 0x04, such as 0x05, return UNKNOWN, just as 0x00 does.
            return UNKNOWN
        }
    }
}

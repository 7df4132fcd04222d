/*
 * Maps the battery-in-place code to READY for 0x00 or UNREADY for 0x01.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class BatteryInPlaceEnum(var value: Int) {
    READY(0x00),
    UNREADY(0x01);

    companion object {
        fun findEnum(value: Int): BatteryInPlaceEnum {
            BatteryInPlaceEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any other code, for example 0x02, is treated as UNREADY.
            return UNREADY
        }
    }
}

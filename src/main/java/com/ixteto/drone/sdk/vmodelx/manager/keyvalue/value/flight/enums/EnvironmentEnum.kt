/*
 * Maps the ambient brightness code to NORMAL_BRIGHTNESS for 0x00 or LOW_BRIGHTNESS for 0x01.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class EnvironmentEnum(val value: Int) {
    NORMAL_BRIGHTNESS(0x00),
    LOW_BRIGHTNESS(0x01);

    companion object {
        fun findEnum(value: Int): EnvironmentEnum {
            EnvironmentEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any other code, such as 0x02, is read as NORMAL_BRIGHTNESS.
            return NORMAL_BRIGHTNESS
        }
    }
}

/*
 * Maps integer thermal image mode codes 0 to 2 to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ThermalImageModeEnum(var value: Int) {
    MANUAL(0), AUTO1(1), AUTO2(2), UNKNOWN(255);

    companion object {
        /**
         * Any code other than 0, 1, 2 or 255 returns UNKNOWN.
         */
        fun findEnum(value: Int): ThermalImageModeEnum {
            for (time in values()) {
                if (time.value == value) {
                    return time
                }
            }
            return UNKNOWN
        }
    }

}
